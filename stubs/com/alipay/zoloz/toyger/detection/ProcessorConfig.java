// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger.detection;

/** A frame processor's settings: how many frames it collects and the public key (base64) its results are sealed for. */
public class ProcessorConfig {
    public int frameCount;
    public String keyData;
}
