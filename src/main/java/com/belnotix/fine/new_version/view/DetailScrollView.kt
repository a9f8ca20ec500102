package com.belnotix.fine.new_version.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ScrollView

class DetailScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private var mDownX = 0f
    private var mDownY = 0f
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A null event reads as position 0 and falls through to no interception.
        val downX = ev?.x ?: 0f
        val downY = ev?.y ?: 0f
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = downX
                mDownY = downY
                super.onInterceptTouchEvent(ev)
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                var mDownXDiff = downX - mDownX
                var mDownYDiff = downY - mDownY

                // Intercept once the move passes the touch slop and is more vertical than horizontal,
                // so this view takes over vertical scrolls while children keep horizontal drags.
                if (Math.abs(mDownYDiff) > mTouchSlop && Math.abs(mDownXDiff) < Math.abs(mDownYDiff)) { // 垂直滑动
                    return true
                }
            }
            MotionEvent.ACTION_UP -> return false
        }
        return false
    }
}
