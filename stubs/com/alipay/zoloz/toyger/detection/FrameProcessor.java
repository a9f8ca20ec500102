// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger.detection;

/** The algorithm a frame processor runs its frames through. */
public interface FrameProcessor {
}
