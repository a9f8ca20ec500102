/*
 * Contract for turning an ImageFrame into encoded bytes or a Bitmap at a given width, quality,
 * color mode and rotation.
 */
package com.alipay.zoloz.imagesource;

import android.graphics.Bitmap;

import com.alipay.zoloz.toyger.algorithm.ImageFrame;

public interface ImageSource {

    /**
     * Log tag shared by implementations, such as the native-load error in ImageSourceBase.
     */
    final static String TAG = "TOYGER_FLOW_ANDROID::ToygerImage";

    public byte[] getBytes(ImageFrame imageFrame, int width, float quality, String colorMode, boolean rotate);

    public Bitmap getBitmap(ImageFrame imageFrame, int width, float quality, String colorMode, boolean rotate);

}
