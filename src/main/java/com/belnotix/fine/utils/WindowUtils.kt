package com.belnotix.fine.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window

/**
 * Status bar text style (dark text on a light bar, or light text) and the display cutout mode.
 */
object WindowUtils {
    interface ResultCallback {
        /** supported: the text style can change; dark: the bar shows dark text now; params: status bar colour and system UI flags. */
        fun onResult(supported: Boolean, dark: Boolean, params: IntArray)
    }

    /** mode: a WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value. */
    @JvmStatic
    fun setCutoutMode(window: Window, mode: Int) {
        // The cutout mode exists from Android 9 (API 28); below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = mode
            // The window takes the change only when the attributes are set again.
            window.attributes = attributes
        }
    }

    @JvmStatic
    fun queryStatusBar(activity: Activity, callback: ResultCallback) {
        val window = activity.window
        callback.onResult(
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M,
            isDarkStatusBar(activity),
            intArrayOf(window.statusBarColor, window.decorView.systemUiVisibility)
        )
    }

    /**
     * "Dark" means the light status bar flag is set, which draws dark text.
     */
    @JvmStatic
    fun isDarkStatusBar(activity: Activity): Boolean =
        activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0

    @JvmStatic
    fun setDarkStatusBar(activity: Activity) {
        val decor = activity.window.decorView
        // Adds only that flag, keeping the other system UI flags.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity) {
        val decor = activity.window.decorView
        // Clears only that flag, keeping the others.
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
