package com.belnotix.fine.new_version.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.WindowManager

/**
 * Screens drawn up under a see-through status bar, and whether the soft keyboard is up.
 */
object ImmersiveUtil {
    @JvmStatic
    fun setImmersive(activity: Activity) {
        val window = activity.window
        // Without this flag, the status bar colour set below has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // This keeps the flags already set and adds its own: content goes under the status bar,
        // and insets don't jump when bars show or hide.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** True while the keyboard covers more than a quarter of the screen's height. */
    @JvmStatic
    fun isKeyboardShown(activity: Activity): Boolean {
        val root = activity.window.decorView.rootView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // The keyboard pushes the visible bottom up. With a height of 2000 and a bottom of 1400,
        // 600 > 500, so it counts as shown.
        return root.height - visible.bottom > root.height / 4
    }
}
