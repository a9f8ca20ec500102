package com.belnotix.fine.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.Gt3GeeListener
import com.belnotix.fine.otc.adapter.OTCOrderAdapter
import standin.geetest.GeetestCaptcha

/**
 * Copying to the clipboard, and the small view helpers the asset screens share: the eye icon and the mask that
 * hides balances, the screen size, the guard against double taps, and the Geetest slider challenge.
 */
object ClipboardUtils {
    /**
     * Fixed length, so a masked amount gives away nothing of its size.
     */
    private const val MASK = "********"
    private const val CLICK_INTERVAL_MS = 1000L
    /**
     * 0 means no tap yet, so the first tap always passes. One value is shared by every screen.
     */
    private var lastClickTime = 0L

    @JvmStatic
    fun copyText(text: String?) {
        // The application context, so copying works from any screen.
        val clipboard = ChainUpApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text copies an empty string, and "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text.orEmpty()))
    }

    /** Copies the text the view shows. */
    @JvmStatic
    fun copyText(view: TextView?) = copyText(view?.text?.toString())

    /** The screen's width and height in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        // Index 0 is the width and index 1 the height.
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    /** The eye icon for hidden (closed eye) or shown balances. */
    @JvmStatic
    fun setEyeIcon(hidden: Boolean, icon: ImageView?) {
        icon?.setImageResource(if (hidden) R.mipmap.hide else R.mipmap.unvisible)
    }

    /** A masked view shows asterisks in place of its amount; an unmasked one keeps what the caller writes. */
    @JvmStatic
    fun setMaskVisible(masked: Boolean, view: TextView?) {
        // Unmasking leaves the asterisks, so the caller must write the amount again.
        if (masked) view?.text = MASK
    }

    /** The text of a code an OTC chat's system row shows: the name of the order's status. */
    @JvmStatic
    fun getCodeText(context: Context, code: Int): String = context.getString(OTCOrderAdapter.statusText(code))

    /** False for a tap that comes within a second of the last one let through. */
    @JvmStatic
    fun checkClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime ignores clock changes. Taps at t, t+400 and t+1100 ms: the second is
        // refused, and the third passes because it is measured from t.
        if (lastClickTime != 0L && now - lastClickTime < CLICK_INTERVAL_MS) return false
        lastClickTime = now
        return true
    }

    /** Starts the slider challenge; a pass goes to the listener as [challenge, validate, seccode]. */
    @JvmStatic
    fun startGee(activity: Activity, listener: Gt3GeeListener) {
        // A pass that arrives once the screen is finishing is dropped. The three values keep this
        // order.
        GeetestCaptcha.start { challenge, validate, seccode ->
            if (!activity.isFinishing) listener.onSuccess(arrayListOf(challenge, validate, seccode))
        }
    }

    /** Ends a challenge still running, so the next start begins afresh. */
    @JvmStatic
    fun reset() = GeetestCaptcha.cancel()
}
