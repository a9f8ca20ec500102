// Stand-in for the Aliyun face-verification SDK (not served): the called members only. The face check's
// server side is standin/face/FaceService.
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import standin.face.FaceService;

/**
 * The face check on the device: the exchange gets a certify id from the face service, the device checks the
 * user's face for it, and the callback hears how it went (code 1000: passed).
 */
public class ZIMFacade {
    /** The SDK's own description. */
    public static class Config {
        public final String version = "1.0.0";
    }

    public static final int CODE_PASSED = 1000;
    public static final int CODE_FAILED = 2006;

    /** Prepares the face check on this device (once, before the first check). */
    public static void install(Context context) {
    }

    /** The device as the face service needs it described, sent with the request for a certify id. */
    public static String getMetaInfos(Context context) {
        return "{\"deviceType\":\"android\",\"model\":\"" + Build.MODEL + "\",\"osVersion\":\"" + Build.VERSION.RELEASE
                + "\",\"appName\":\"" + context.getPackageName() + "\"}";
    }

    public Config getConfig() {
        return new Config();
    }

    /**
     * Checks the user's face for the certify id (extParams: colours of the check's screen) and tells the callback
     * on the main thread: passed when the face service issued the id and it was not checked before.
     */
    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        // No face is captured and useMsgBox and extParams go unused here; the SDK opens its own
        // capture screen.
        response.code = FaceService.INSTANCE.check(certifyId) ? CODE_PASSED : CODE_FAILED;
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}
