/*
 * Contract for one drawable chart layer: drawTranslated gets the previous point (nullable) and
 * current point with their x positions so a segment can join them, getMaxValue and getMinValue
 * give each point's vertical range, and drawText draws labels at a position.
 */
package com.belnotix.fine.new_version.kline.base

import android.graphics.Canvas
import com.belnotix.fine.new_version.kline.view.BaseKLineChartView

interface IChartViewDraw<in Index> {
    /**
     * 绘制
     */
    fun drawTranslated(
        lastPoint: Index?,
        curPoint: Index,
        lastX: Float,
        curX: Float,
        canvas: Canvas,
        view: BaseKLineChartView,
        position: Int
    )

    /**
     * 绘制文字
     */
    fun drawText(canvas: Canvas, view: BaseKLineChartView, position: Int, x: Float, y: Float)

    /**
     * 获取该点的最大值
     */
    fun getMaxValue(point: Index): Float

    /**
     * 获取该点的最小值
     */
    fun getMinValue(point: Index): Float

    fun setTextSize(textSize: Float)

    fun setLineWidth(width: Float)

    fun getValueFormatter(): IValueFormatter
}
