// Stand-in for TSnackbar (com.androidadvance:topsnackbar, not served): the called members only.
// A bar with one text view (id snackbar_text) shown at the top of the window for its duration.
package com.androidadvance.topsnackbar

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.belnotix.fine.R

class TSnackbar private constructor(private val parent: ViewGroup, text: CharSequence, private val duration: Int) {
    companion object {
        const val LENGTH_SHORT = -1
        const val LENGTH_LONG = 0

        @JvmStatic
        fun make(view: View, text: CharSequence, duration: Int): TSnackbar {
            val parent = view.rootView.findViewById<ViewGroup>(android.R.id.content) ?: view.rootView as ViewGroup
            return TSnackbar(parent, text, duration)
        }
    }

    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.tsnackbar_layout, parent, false)

    init {
        view.findViewById<TextView>(R.id.snackbar_text).text = text
    }

    fun show() {
        val params = FrameLayout.LayoutParams(view.layoutParams)
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        parent.addView(view, params)
        view.postDelayed({ dismiss() }, if (duration == LENGTH_LONG) 2750L else 1500L)
    }

    fun dismiss() {
        parent.removeView(view)
    }
}
