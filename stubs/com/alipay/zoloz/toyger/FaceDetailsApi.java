// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger;

import android.graphics.RectF;

/** A found face as the SDK hands it out. */
public interface FaceDetailsApi {
    boolean isDetected();

    RectF getRect();

    float getEyeDistance();

    float getScore();

    float getYaw();

    float getPitch();

    float getRoll();

    short getQuality();
}
