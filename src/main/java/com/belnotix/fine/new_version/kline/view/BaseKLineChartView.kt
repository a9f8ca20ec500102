/*
 * Draws the adapter's last candleCount candles scaled to the view. Each candle gets an equal slot
 * of width/candleCount, with the newest in the rightmost slot. Prices map linearly between the
 * highest high and the lowest low on screen.
 */
package com.belnotix.fine.new_version.kline.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.belnotix.fine.bean.kline.CandleBean
import com.belnotix.fine.new_version.kline.data.BaseKLineChartAdapter
import com.belnotix.fine.new_version.utils.ColorUtil

/**
 * A K-line chart: the candles its adapter holds, drawn plainly (rising ones in the rise colour, falling ones in
 * the fall colour), the newest at the right; it redraws when the adapter's data changes.
 */
open class BaseKLineChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adapter: BaseKLineChartAdapter? = null
        set(value) {
            // Unregister first, so a replaced adapter no longer triggers redraws of this view.
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            notifyChanged()
        }

    /** How many candles the chart shows at most. */
    var candleCount = 60

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            notifyChanged()
        }
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun notifyChanged() {
        invalidate()
    }

    fun refresh() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val adapter = adapter ?: return
        val count = adapter.getCount()
        if (count == 0 || width == 0 || height == 0) return
        // With 100 items and candleCount 60, positions 40 to 99 are drawn. Every item must be a
        // CandleBean for the cast.
        val candles = (maxOf(0, count - candleCount) until count).map { adapter.getItem(it) as CandleBean }
        val high = candles.maxOf { it.getHighPrice() }
        val low = candles.minOf { it.getLowPrice() }
        // Slots are sized by candleCount, not by the number drawn, so with fewer candles the left
        // slots stay empty.
        val step = width.toFloat() / candleCount
        // The high maps to the top and the low to the bottom. A flat range draws at mid-height
        // rather than dividing by zero.
        fun y(price: Float) = if (high == low) height / 2f else (high - price) / (high - low) * height
        candles.forEachIndexed { i, candle ->
            val rise = candle.getClosePrice() >= candle.getOpenPrice()
            paint.color = ColorUtil.getMainBgColorType(rise)
            // The last index gives x = width - step, the rightmost slot.
            val x = width - (candles.size - i) * step
            canvas.drawLine(x + step / 2, y(candle.getHighPrice()), x + step / 2, y(candle.getLowPrice()), paint)
            // The body spans the slot's middle three fifths. The +1 makes a candle whose open
            // equals its close a one-pixel bar.
            canvas.drawRect(x + step / 5, y(maxOf(candle.getOpenPrice(), candle.getClosePrice())),
                x + step * 4 / 5, y(minOf(candle.getOpenPrice(), candle.getClosePrice())) + 1, paint)
        }
    }
}
