/*
 * Maps integer image-format codes to the native engine's image types, and exposes an ISP
 * adjustment call that logs under the ToygerIsp tag and returns no result.
 */
package com.alipay.zoloz.isp;

import android.graphics.Rect;
import android.util.Log;

import com.alipay.streammedia.devicesengine.DevicesNativeEngineApi;

public class IspAdjuster {
    private static final String TAG = "ToygerIsp";

    private DevicesNativeEngineApi engine;

    /**
     * Codes 1 and 2 both give BGR_24, 3 gives RGBA and 4 gives RGB_24; code 0 and any code outside
     * 0–4 keep the NV21 default, so code 7 yields NV21.
     */
    private DevicesNativeEngineApi.ImageType toImageType(int imageFormat) {
        DevicesNativeEngineApi.ImageType imageType = DevicesNativeEngineApi.ImageType.NV21;
        switch (imageFormat) {
            case 0:
                imageType = DevicesNativeEngineApi.ImageType.NV21;
                break;
            case 1:
                imageType = DevicesNativeEngineApi.ImageType.BGR_24;
                break;
            case 2:
                // RGB input is handled as BGR
                imageType = DevicesNativeEngineApi.ImageType.BGR_24;
                break;
            case 3:
                imageType = DevicesNativeEngineApi.ImageType.RGBA;
                break;
            case 4:
                imageType = DevicesNativeEngineApi.ImageType.RGB_24;
                break;
        }
        return imageType;
    }

    public void configure(int imageWidth, int imageHeight, int noOfGrids, int imageFormat, int scalingRatio, float []WBGains, float[][][] lensShading) {
    }

    /**
     * Callers must handle a null return, because the value is always null and the log line prints
     * "ispResult=null".
     */
    public IspResult adjustIsp(byte[] data, byte[] dataNV21, Rect faceRect, final long expoTime, final int iso) {
        // ISP adjustment is disabled, so no result is produced
        IspResult ispResult = null;
        Log.i(TAG, "ToygerIsp.adjustIsp(), ispResult=" + ispResult);

        return ispResult;
    }

    public void release() {
    }
}
