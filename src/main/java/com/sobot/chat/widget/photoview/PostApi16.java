/*
 * Runs a runnable on a view at its next animation frame through postOnAnimation, which needs API
 * 16 or newer.
 */
package com.sobot.chat.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 在view上运行run方法，兼容类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PostApi16 {

    public static void post(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
