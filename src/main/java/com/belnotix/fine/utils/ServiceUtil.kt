package com.belnotix.fine.utils

import android.app.ActivityManager
import android.content.Context

object ServiceUtil {
    /** Whether a service of the given class name runs in this app. */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // className must be the fully qualified name, as Class.getName() gives it.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }
}
