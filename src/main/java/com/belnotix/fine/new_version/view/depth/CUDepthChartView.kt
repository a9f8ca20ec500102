/*
 * Turns a tick's buy and ask levels into cumulative depth and draws both as stepped, filled
 * outlines on one shared price scale. updateDepthData sorts each side from the best price outward
 * and sums its volumes. onDraw scales the points of both sides together, so bids and asks are
 * comparable, then draws each side and the labels. setContract and clearDepthChart change state
 * and redraw, and nothing is drawn while both sides are empty.
 */
package com.belnotix.fine.new_version.view.depth

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.TransactionData
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.utils.NumberUtils

/**
 * The depth chart of a market: the bids' volume summed from the best price down (left, rise colour) and the
 * asks' summed from the best price up (right, fall colour), as stepped areas over one price axis, with the
 * lowest, middle and highest price under it and the largest sum at the top. A contract's volumes are whole
 * contracts.
 */
class CUDepthChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** Points (price, summed volume) from the best price outwards. */
    private var bids: List<Pair<Double, Double>> = emptyList()
    private var asks: List<Pair<Double, Double>> = emptyList()
    private var pricePrecision = 2
    private var volumePrecision = 2
    private var isContract = false
    private val density = resources.displayMetrics.density
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10 * resources.displayMetrics.scaledDensity
        color = ColorUtil.getColor(context, R.color.gray)
    }

    fun setContract(isContract: Boolean) {
        this.isContract = isContract
        invalidate()
    }

    fun updateDepthData(tick: TransactionData.Tick, pricePrecision: Int, volumePrecision: Int) {
        this.pricePrecision = pricePrecision
        this.volumePrecision = volumePrecision
        // Each level is read as [price, volume]. Bids sort highest first, so their running sum
        // grows as the price falls.
        bids = summed(tick.buys.map { it[0].asDouble to it[1].asDouble }.sortedByDescending { it.first })
        asks = summed(tick.asks.map { it[0].asDouble to it[1].asDouble }.sortedBy { it.first })
        invalidate()
    }

    fun clearDepthChart() {
        bids = emptyList()
        asks = emptyList()
        invalidate()
    }

    /**
     * Keeps a running total in the given order: levels (100, 2) then (99, 3) become (100, 2) and
     * (99, 5).
     */
    private fun summed(levels: List<Pair<Double, Double>>): List<Pair<Double, Double>> {
        var sum = 0.0
        return levels.map { (price, volume) ->
            sum += volume
            price to sum
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val points = bids + asks
        if (points.isEmpty()) return
        val labelHeight = textPaint.textSize + 4 * density
        val chartHeight = height - labelHeight
        val minPrice = points.minOf { it.first }
        val maxPrice = points.maxOf { it.first }
        val maxSum = points.maxOf { it.second }
        // With a single price the span would be 0; using 1.0 keeps the division finite and puts
        // every point at the left edge.
        val priceSpan = (maxPrice - minPrice).takeIf { it > 0 } ?: 1.0
        // Example: prices 90 to 110 on a 200px-wide view put price 100 at x 100.
        val x = { price: Double -> ((price - minPrice) / priceSpan * width).toFloat() }
        // The largest sum reaches only 90% of the chart height, which leaves the top tenth for the
        // volume label. Example: chartHeight 100, maxSum 10 and sum 5 give y 55.
        val y = { sum: Double -> (chartHeight - sum / maxSum * chartHeight * 0.9).toFloat() }
        drawSide(canvas, bids, ColorUtil.getMainColorType(true), x, y, chartHeight)
        drawSide(canvas, asks, ColorUtil.getMainColorType(false), x, y, chartHeight)

        val baseline = height - 2 * density
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(price(minPrice), 0f, baseline, textPaint)
        textPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(price((minPrice + maxPrice) / 2), width / 2f, baseline, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(price(maxPrice), width.toFloat(), baseline, textPaint)
        // The paint is still right-aligned from the line above. A baseline at the text size keeps
        // the largest summed volume just inside the top edge.
        canvas.drawText(volume(maxSum), width.toFloat(), textPaint.textSize, textPaint)
    }

    private fun drawSide(canvas: Canvas, side: List<Pair<Double, Double>>, color: Int,
                         x: (Double) -> Float, y: (Double) -> Float, bottom: Float) {
        if (side.isEmpty()) return
        val line = Path()
        // Starts on the baseline under the best price. Each level then adds a horizontal run at
        // the previous height to its price, and a vertical step to its own sum.
        line.moveTo(x(side[0].first), bottom)
        var lastY = bottom
        for ((price, sum) in side) {
            line.lineTo(x(price), lastY)
            lastY = y(sum)
            line.lineTo(x(price), lastY)
        }
        // The fill copies the outline, drops to the baseline under the farthest price, then
        // closes.
        val area = Path(line)
        area.lineTo(x(side.last().first), bottom)
        area.close()
        areaPaint.color = color
        // This is set after the colour because assigning color also replaces the alpha. The fill
        // is translucent, while the outline keeps the colour as given.
        areaPaint.alpha = 0x33
        canvas.drawPath(area, areaPaint)
        linePaint.color = color
        canvas.drawPath(line, linePaint)
    }

    private fun price(value: Double) = NumberUtils.scale(value.toString(), pricePrecision).toPlainString()

    /**
     * Contracts show whole numbers (scale 0); other markets use the volume precision from the last
     * update.
     */
    private fun volume(value: Double) =
        NumberUtils.scale(value.toString(), if (isContract) 0 else volumePrecision).toPlainString()
}
