// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger;

import com.alipay.zoloz.toyger.algorithm.ImageFrame;

/** A frame and the face found in it. */
public class FaceHolder<T> {
    public ImageFrame frame;
    public T face;
}
