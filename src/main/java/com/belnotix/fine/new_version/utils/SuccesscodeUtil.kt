/*
 * Holds app-wide display helpers in a singleton. Screen metrics and dip/sp conversions use the
 * application context unless a context is passed in. showSnackBar shows a TSnackbar with fixed
 * margins and background that an upward swipe dismisses, and the swipe coordinates live in the
 * object's x1/x2/y1/y2 fields, which every bar shares.
 */
package com.belnotix.fine.new_version.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.androidadvance.topsnackbar.TSnackbar
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.R
import com.belnotix.fine.utils.LogUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

object SuccesscodeUtil {
    fun getDisplayDensity(context: Context = ChainUpApp.appContext): Float {
        return context.resources.displayMetrics.density
    }

    fun getScreenWidth(context: Context = ChainUpApp.appContext): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context = ChainUpApp.appContext): Int {
        return context.resources.displayMetrics.heightPixels
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showSnackBar(view: View?, text: String?, isSuc: Boolean = true) {
        // A null view makes the call a no-op; any exception while building or showing the bar is
        // caught and logged, so it never reaches the caller.
        view?.let {
            try {
                val snackBar = TSnackbar.make(view, text
                        ?: "", TSnackbar.LENGTH_LONG)
                val snackBarView = snackBar.view
                // Width is MATCH_PARENT minus 110dp on each side, so on a 360dp-wide screen the
                // bar asks for 140dp.
                val mParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mParams.topMargin = ChainUpApp.appContext.dip(400)
                mParams.bottomMargin = ChainUpApp.appContext.dip(12)
                mParams.marginStart = ChainUpApp.appContext.dip(110)
                mParams.marginEnd = ChainUpApp.appContext.dip(110)
                snackBarView.layoutParams = mParams
                snackBarView.minimumHeight = ChainUpApp.appContext.dip(46)
                snackBarView.minimumWidth = ChainUpApp.appContext.dip(26)
                //设置背景
                snackBarView.setBackgroundResource(R.drawable.bg_success_snackbar_nor)
                snackBarView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            x1 = event.x
                            y1 = event.y
                        }
                        // For example, down at y=120 and up at y=60 gives 60 > 50, so the bar is
                        // dismissed.
                        if (event.action == MotionEvent.ACTION_UP) {
                            x2 = event.x
                            y2 = event.y
                            // an upward swipe of more than 50px dismisses the bar
                            if (y1 - y2 > 50) {
                                snackBar.dismiss()
                            }
                        }
                        // Returning false leaves the event unconsumed, so the bar's own touch
                        // handling still receives it.
                        return false
                    }
                })
                snackBar.show()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("SnackBar", " showSnackBar: ->e:$e");
            }
        }
    }

    var x1 = 0f
    var x2 = 0f

    var y1 = 0f
    var y2 = 0f

    fun dip2px(int: Int): Int = ChainUpApp.appContext.dip(int)
    /**
     * sp also applies the user's font scale, so sp2px(14) can exceed dip2px(14).
     */
    fun sp2px(int: Int): Int = ChainUpApp.appContext.sp(int)
    /**
     * The Float overloads go through Anko's Int-returning dip/sp, so the result is a whole pixel
     * count, e.g. 10.5f at density 2.0 gives 21f.
     */
    fun dip2px(float: Float): Float = ChainUpApp.appContext.dip(float).toFloat()
    fun sp2px(float: Float): Float = ChainUpApp.appContext.sp(float).toFloat()
}
