/*
 * Converts dp and sp sizes to pixels, reads screen size and density, and shows a top snackbar
 * styled as a narrow, multi-line box. The conversions use the application context unless a context
 * is passed in. The snackbar path builds the TSnackbar, replaces its layout params and background,
 * and restyles its text view. It then attaches a swipe-up-to-dismiss touch listener that keeps
 * coordinates in the object's shared x1/y1/x2/y2 fields, and shows the snackbar. Any exception
 * along the way is printed and logged rather than thrown.
 */
package com.belnotix.fine.new_version.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.androidadvance.topsnackbar.TSnackbar
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.R
import com.belnotix.fine.utils.LogUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.sp

object DisplayUtil {

    /**
     * Uses Anko's dip, which scales by display density; e.g. at density 2.0, dip2px(16) returns
     * 32.
     */
    fun dip2px(dp: Int): Int {
        return ChainUpApp.appContext.dip(dp)
    }

    /**
     * Anko's sp scales by the scaled density, so the result follows the user's font size setting
     * as well as the screen density.
     */
    fun sp2px(sp: Int): Int {
        return ChainUpApp.appContext.sp(sp)
    }

    /**
     * This Float overload keeps the fractional pixel value instead of returning an Int.
     */
    fun dip2px(dp: Float): Float {
        return ChainUpApp.appContext.dip(dp)
    }

    fun sp2px(dp: Float): Float {
        return ChainUpApp.appContext.sp(dp)
    }


    /**
     * Returns the width in pixels from the given context's display metrics, and defaults to the
     * application context.
     */
    fun getScreenWidth(context: Context = ChainUpApp.appContext): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context = ChainUpApp.appContext): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun getDisplayDensity(context: Context = ChainUpApp.appContext): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * Hold the touch coordinates from the latest down and up events, shared by every snackbar
     * shown through this object; only y1 and y2 affect what happens.
     */
    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f

    @SuppressLint("ClickableViewAccessibility")
    fun showSnackBar(view: View?, text: String?, isSuc: Boolean = true) {
        // A null view shows nothing, and a null text is shown as an empty string.
        if (view != null) {
            try {
                val snackbar = TSnackbar.make(view, text.orEmpty(), TSnackbar.LENGTH_LONG)
                val layout = snackbar.view
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Margins are dp values converted to pixels: 400dp from the top and 110dp on each
                // side, which leaves a narrow box.
                params.topMargin = ChainUpApp.appContext.dip(400)
                params.bottomMargin = ChainUpApp.appContext.dip(12)
                params.marginStart = ChainUpApp.appContext.dip(110)
                params.marginEnd = ChainUpApp.appContext.dip(110)
                layout.layoutParams = params
                layout.minimumHeight = ChainUpApp.appContext.dip(46)
                layout.minimumWidth = ChainUpApp.appContext.dip(26)
                layout.setBackgroundResource(R.drawable.bg_success_snackbar_nor)
                //点击整个布局
                layout.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // Record where the press started, so the release can be compared against
                        // it.
                        x1 = event.x
                        y1 = event.y
                    }
                    // On release, a finger that moved up by more than 50 pixels dismisses the
                    // snackbar; e.g. down at y=120 and up at y=60 gives 60 > 50.
                    if (event.action == MotionEvent.ACTION_UP) {
                        x2 = event.x
                        y2 = event.y

                        // swipe up dismisses the snackbar
                        if (y1 - y2 > 50) {
                            snackbar.dismiss()
                        }
                    }

                    // Returning false leaves the event unconsumed, so other handling of the touch
                    // still runs.
                    false
                }
                // The cast assumes the text view's params are LinearLayout.LayoutParams; if they
                // are not, it throws and the catch below logs it.
                val snackbarText = layout.findViewById<View>(R.id.snackbar_text) as TextView
                val paramLeft = snackbarText.layoutParams as LinearLayout.LayoutParams
                paramLeft.width = ViewGroup.LayoutParams.MATCH_PARENT
                paramLeft.height = ViewGroup.LayoutParams.WRAP_CONTENT
                paramLeft.margin = 0
                snackbarText.layoutParams = paramLeft
                // Shows the text as multi-line, black, 9sp, centred horizontally and aligned to
                // the top.
                snackbarText.singleLine = false
                snackbarText.setTextColor(Color.BLACK)
                snackbarText.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                snackbarText.textSize = 9.0f
                snackbarText.setPadding(
                    ChainUpApp.appContext.dip(8),
                    ChainUpApp.appContext.dip(10),
                    ChainUpApp.appContext.dip(8),
                    ChainUpApp.appContext.dip(8)
                )

                val img = view.context.resources.getDrawable(R.drawable.bg_rect_while)

                img.setBounds(0, 0, ChainUpApp.appContext.dip(32), ChainUpApp.appContext.dip(4))
                snackbarText.compoundDrawablePadding = ChainUpApp.appContext.dip(14)
                snackbarText.setCompoundDrawables(null, null, null, null)
                snackbar.show()

            } catch (e: Exception) {
                // Exceptions from building or styling the snackbar stop here and do not reach the
                // caller.
                e.printStackTrace()
                LogUtils.e("SnackBar", " showSnackBar: ->e:$e")
            }
        }
    }
}
