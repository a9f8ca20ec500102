/*
 * Draws a filled right triangle in one solid color, sized from XML attributes or from defaults of
 * 30.5 by 31 dp. Setting isNeedDraw or calling setBgColor invalidates the view, so the next onDraw
 * repaints or hides the triangle.
 */
package com.belnotix.fine.new_version.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DisplayUtil
import kotlin.jvm.JvmOverloads

class CustomTrigoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var bgColor = ColorUtil.getColor(R.color.main_blue)
    var bgWidth = DisplayUtil.dip2px(30.5f)
    var bgHeight = DisplayUtil.dip2px(31f)
    /**
     * The setter forces a redraw, and while the value is false onDraw paints nothing, so the
     * triangle disappears.
     */
    var isNeedDraw = true
        set(value) {
            field = value
            invalidate()
        }

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomTrigoView, 0, 0)

        // Styleable indices 1, 2 and 0 supply color, width and height, and missing attributes fall
        // back to the field defaults.
        bgColor = typedArray.getColor(1, ColorUtil.getColor(R.color.main_blue))
        bgWidth = typedArray.getDimension(2, DisplayUtil.dip2px(30.5f))
        bgHeight = typedArray.getDimension(0, DisplayUtil.dip2px(31f))

        typedArray.recycle()
    }

    fun setBgColor(isMainColor: Boolean) {
        bgColor =
            if (isMainColor) ColorUtil.getColor(R.color.main_blue) else ColorUtil.getColor(R.color.tabbar_icon_color)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val trigoPaint = Paint()
        trigoPaint.color = bgColor
        val trigoPath = Path()
        // 绘制三角形
        if (isNeedDraw) {
            // The vertices run (1dp,1dp), then (bgWidth,1dp), then (bgWidth,bgHeight), which puts
            // the right angle at the top-right corner.
            trigoPath.moveTo(DisplayUtil.dip2px(1f), DisplayUtil.dip2px(1f))
            trigoPath.lineTo(bgWidth, DisplayUtil.dip2px(1f))
            trigoPath.lineTo(bgWidth, bgHeight)
            trigoPath.close()
            canvas?.drawPath(trigoPath, trigoPaint)
        } else {
            trigoPath.reset()
        }
    }
}
