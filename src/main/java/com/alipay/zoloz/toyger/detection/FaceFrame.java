/*
 * Pairs one ImageFrame with the FaceDetails found in it. The no-argument constructor leaves both
 * unset.
 */
package com.alipay.zoloz.toyger.detection;

import com.alipay.zoloz.toyger.FaceHolder;
import com.alipay.zoloz.toyger.algorithm.ImageFrame;

public class FaceFrame extends FaceHolder<FaceDetails> {
    public FaceFrame() {
    }

    public FaceFrame(ImageFrame imageFrame, FaceDetails faceDetails) {
        this.frame = imageFrame;
        this.face = faceDetails;
    }
}
