/*
 * Picks the first camera profile whose SDK range contains the running Android version, and falls
 * back to a default profile.
 */
package com.aliyun.aliyunface.camera.preview;

import android.os.Build;

import com.aliyun.aliyunface.isp.CameraProfile;

public class CameraConfigSelector {
    public static CameraProfile select(CameraProfile[] profiles) {
        CameraProfile current = null;
        if (profiles != null) {
            // Build.VERSION.SDK is a string, so it is parsed to compare against the profile
            // bounds.
            int currentSdk = Integer.parseInt(Build.VERSION.SDK);
            for (CameraProfile profile : profiles) {
                // Both bounds are inclusive and the first match wins, so SDK 29 with ranges 21–28
                // and 26–30 picks the second profile.
                if (currentSdk >= profile.getMinSdk() && currentSdk <= profile.getMaxSdk()) {
                    current = profile;
                    break;
                }
            }
        }
        // A null array or no match yields a fresh default profile, so the result is never null.
        if (null == current) {
            current = new CameraProfile();
        }
        return current;
    }
}
