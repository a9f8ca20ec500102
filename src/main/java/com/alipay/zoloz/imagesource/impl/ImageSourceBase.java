/*
 * Base ImageSource that loads the native media engine when the class initializes and maps a
 * frame's format number to an engine format code. Its getBytes and getBitmap both return null, and
 * the format mapping is a private helper in this class.
 */
package com.alipay.zoloz.imagesource.impl;

import android.graphics.Bitmap;
import android.util.Log;

import com.alipay.streammedia.mmengine.MMNativeEngineApi;
import com.alipay.streammedia.mmengine.MMNativeException;
import com.alipay.zoloz.imagesource.ImageSource;
import com.alipay.zoloz.toyger.algorithm.ImageFrame;

public class ImageSourceBase implements ImageSource {
    // Loads the native media engine libraries once for this class.
    static {
        try {
            MMNativeEngineApi.loadLibrariesOnce(null);
        } catch (MMNativeException me) {
            Log.e(TAG, "Failed to load MMNativeEngineApi jni so.", me);
        }
    }

    // Maps the frame's format to the native engine's pixel format code.
    private int getFormatCode(ImageFrame imageFrame) {
        int face_format_code;
        // Formats 1 to 4 map to fixed codes, so a frame with format 3 yields 16.
        switch (imageFrame.format) {
            case 1:
                face_format_code = 15;
                break;

            case 2:
                face_format_code = 12;
                break;

            case 3:
                face_format_code = 16;
                break;

            case 4:
                face_format_code = 11;
                break;
            default:
                // Any other format, including 0 or a negative value, falls to this one code.
                face_format_code = 825382478;
        }

        return face_format_code;
    }

    @Override
    public byte[] getBytes(ImageFrame imageFrame, int width, float quality, String colorMode, boolean rotate) {
        return null;
    }

    @Override
    public Bitmap getBitmap(ImageFrame imageFrame, int width, float quality, String colorMode, boolean rotate) {
        return null;
    }
}
