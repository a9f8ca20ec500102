// Stand-in for jaeger's StatusBarUtil (not served): the called members only.
package com.jaeger.library

import android.app.Activity
import android.view.View

object StatusBarUtil {
    /** Dark status-bar icons, for a light status bar. */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
