/*
 * Schedules a runnable on a view, using the animation-frame post on API 16 and newer.
 */
package com.sobot.chat.widget.photoview;

import android.os.Build;
import android.view.View;

/**
 * 不同版本view 兼容类
 */
public class ViewPostCompat {

    private static final int MIN_POST_ANIMATION_API = 16;

    /**
     * 在view上运行该run方法
     */
    public static void post(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= MIN_POST_ANIMATION_API) {
            PostApi16.post(view, runnable);
        } else {
            // Below API 16, where postOnAnimation is unavailable, the runnable is posted with a
            // fixed 16 ms delay instead.
            view.postDelayed(runnable, 16);
        }
    }

}
