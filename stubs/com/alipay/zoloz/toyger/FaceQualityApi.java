// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger;

/** A frame's fitness for the face check as the SDK hands it out. */
public interface FaceQualityApi {
    boolean isFrontal();

    int getWidth();

    int getHeight();

    boolean isBright();

    boolean isSharp();

    boolean isOccluded();

    float getConfidence();

    int getLevel();

    int getAngle();
}
