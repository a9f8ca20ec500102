/*
 * Checks the indicator values that KLineDataHelper.process writes onto a run of candles, and how
 * KLineChartAdapter merges live candles with loaded history. Every candle comes from rising, where
 * candle i has close i, high i+1, low i-1 and volume 10i, so each expected figure can be worked
 * out by hand from a window of consecutive integers.
 */
package com.belnotix.fine.new_version.kline

import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.new_version.kline.data.KLineChartAdapter
import com.belnotix.fine.new_version.kline.data.KLineDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class KLineRulesTest {
    /** Candles a minute apart whose closes rise 1, 2, 3 ... with volumes 10, 20, 30 ... */
    private fun rising(count: Int) = (1..count).map { i ->
        KLineBean().apply {
            date = (i * 60_000L).toString()
            close = i.toFloat(); open = close - 0.5f; high = close + 1; low = close - 1; vol = 10f * i
        }
    }

    @Test
    fun theIndicatorsFollowTheirWindowsOverTheCandles() {
        val candles = rising(30)
        KLineDataHelper.process(candles)
        val last = candles.last()
        // With a five-candle window, index 3 has only four closes behind it, so its MA5 is still
        // NaN.
        assertTrue(candles[3].getMA5Price().isNaN())
        // The last five closes are 26 to 30, and their mean is 28; likewise the last five volumes,
        // 260 to 300, average 280.
        assertEquals(28f, last.getMA5Price(), 1e-4f)
        assertEquals(20.5f, last.getMb(), 1e-4f)
        // Mb is the mean of the last 20 closes, 11 to 30, which is 20.5. The population variance
        // of 20 consecutive integers is (20² − 1) / 12, which gives 399/12, and the bands sit two
        // deviations on either side of Mb.
        val deviation = sqrt(399f / 12)
        assertEquals(20.5f + 2 * deviation, last.getUp(), 1e-3f)
        assertEquals(20.5f - 2 * deviation, last.getDn(), 1e-3f)
        assertEquals(280f, last.getMA5Volume(), 1e-3f)
        assertEquals("a close that only rises", 100f, last.getRSI(), 1e-3f)
        // The highest high in the window is 31, from close 30. The lowest low is 16, from close
        // 17, so the window covers the last 14 candles.
        assertEquals((31f - 30f) / (31f - 16f) * 100, last.getR(), 1e-3f)
        assertTrue(last.getDif() > 0 && last.getMacd() == (last.getDif() - last.getDea()) * 2)
        assertTrue(last.getK() in 0f..100f && last.getJ() in 0f..100f)
    }

    @Test
    fun aLiveCandleReplacesTheOneOfItsStartAndANewerOneFollows() {
        val adapter = KLineChartAdapter()
        val candles = rising(3)
        adapter.addItem(candles[0])
        // A live candle that arrives before any history has been loaded is dropped.
        assertEquals("nothing before the history", 0, adapter.getCount())
        adapter.addHeaderData(candles.take(2))
        // This candle has the same date as the last history candle, so it replaces that candle in
        // place and the count stays at 2.
        adapter.addItem(KLineBean().apply { date = candles[1].date; close = 9f })
        assertEquals(2, adapter.getCount())
        assertEquals(9f, (adapter.getItem(1) as KLineBean).close)
        // A later date appends a new candle instead of replacing one.
        adapter.addItem(candles[2])
        assertEquals(3, adapter.getCount())
    }
}
