package com.belnotix.fine.wedegit.SafeKeyboard

import android.app.Activity
import android.graphics.Rect

/**
 * Tells a screen when the system keyboard comes up or goes down, from the height of the window's visible part:
 * a drop of more than a fifth of the screen is the keyboard.
 */
object KeyboardHelper {
    interface KeyboardListener : SoftKeyBoardListener.OnSoftKeyBoardChangeListener

    @JvmStatic
    fun attach(activity: Activity?, listener: KeyboardListener) {
        val decor = activity?.window?.decorView ?: return
        // A value of 0 means no baseline yet, so the first layout only records the height.
        var visibleHeight = 0
        // Each attach adds a listener that is never removed.
        decor.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            decor.getWindowVisibleDisplayFrame(frame)
            val height = frame.height()
            if (visibleHeight != 0 && height != visibleHeight) {
                val change = visibleHeight - height
                // The change must exceed a fifth of the root height. For example, a root of 2000
                // px needs more than 400 px. Smaller changes are not reported but still become the
                // new baseline.
                if (change > decor.rootView.height / 5) {
                    listener.keyBoardShow(change)
                } else if (-change > decor.rootView.height / 5) {
                    listener.keyBoardHide(-change)
                }
            }
            visibleHeight = height
        }
    }
}
