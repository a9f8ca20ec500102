package com.belnotix.fine.new_version.kline.data

import com.belnotix.fine.bean.kline.KDJEntity
import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.bean.kline.KLineBean2
import com.belnotix.fine.bean.kline.KMAEntity
import com.belnotix.fine.bean.kline.VMAEntity
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Computes the indicators of a K-line from its candles, oldest first: the moving averages of the closes (5, 10,
 * 20) and of the volumes (5, 10), the Bollinger band (20 candles, two deviations), MACD (12, 26, 9), KDJ (9),
 * RSI (14) and Williams %R (14). A value that needs more candles than there are before it is NaN.
 */
object KLineDataHelper {
    fun process(data: List<KLineBean>) {
        if (data.isEmpty()) return
        // Every bean must also be a KLineBean2. All the moving-average and KDJ entities read this
        // one copy.
        val records = ArrayList<KLineBean2>(data)
        val ma5 = KMAEntity(records, 5).getMAs()
        val ma10 = KMAEntity(records, 10).getMAs()
        val ma20 = KMAEntity(records, 20).getMAs()
        val volume5 = VMAEntity(records, 5).getMAs()
        val volume10 = VMAEntity(records, 10).getMAs()
        val kdj = KDJEntity(records, 9)
        // Both EMAs start at the first close, so the first dif is 0.
        var ema12 = data[0].close
        var ema26 = data[0].close
        var dea = 0f
        var gain = 0f
        var loss = 0f
        data.forEachIndexed { i, bean ->
            bean.setMA5Price(ma5[i])
            bean.setMA10Price(ma10[i])
            bean.setMA20Price(ma20[i])
            bean.setMA5Volume(volume5[i])
            bean.setMA10Volume(volume10[i])
            bean.setKDJ(kdj.k[i], kdj.d[i], kdj.j[i])

            val mb = ma20[i]
            // This is the spread of the last 20 closes around their mean. Before the 20th candle
            // it is NaN, so the whole band is NaN.
            val deviation = if (i < 19) Float.NaN else sqrt((i - 19..i).map { (data[it].close - mb).let { d -> d * d } }.sum() / 20)
            bean.setBoll(mb + 2 * deviation, mb, mb - 2 * deviation)

            // Each EMA weights the new close 2/(n+1): 2/13 for 12 and 2/27 for 26.
            ema12 = ema12 * 11 / 13 + bean.close * 2 / 13
            ema26 = ema26 * 25 / 27 + bean.close * 2 / 27
            val dif = ema12 - ema26
            // DEA is the 9-period EMA of dif (weight 2/10), starting from 0 rather than the first
            // dif.
            dea = dea * 8 / 10 + dif * 2 / 10
            bean.setMACD(dif, dea, (dif - dea) * 2)

            // The first candle has no change.
            val change = if (i == 0) 0f else bean.close - data[i - 1].close
            // Average gain and loss are smoothed over 14 candles. With gain 3 and loss 1, RSI is 3
            // / 4 × 100 = 75; when both are 0 it is 0.
            gain = (gain * 13 + max(change, 0f)) / 14
            loss = (loss * 13 + max(-change, 0f)) / 14
            bean.setRSI(if (gain + loss == 0f) 0f else gain / (gain + loss) * 100)

            // The window holds up to 14 candles; near the start it is shorter, not NaN.
            val window = data.subList(max(0, i - 13), i + 1)
            val high = window.maxOf { it.high }
            val low = window.minOf { it.low }
            // %R is 0 at the window's high and 100 at its low. A flat window gives 0.
            bean.setR(if (high == low) 0f else (high - bean.close) / (high - low) * 100)
        }
    }
}
