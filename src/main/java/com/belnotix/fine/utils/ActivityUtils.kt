package com.belnotix.fine.utils

import android.app.Activity

object ActivityUtils {
    /** Sets up a screen's window; softInputMode is a WindowManager.LayoutParams.SOFT_INPUT_* value, 0 for the default. */
    @JvmStatic
    fun configure(activity: Activity, softInputMode: Int) {
        // Replaces the window's whole soft input mode, its state and adjust flags together.
        activity.window.setSoftInputMode(softInputMode)
    }
}
