/*
 * Drives the market detail screen through the app's own path: the launcher's market list is
 * opened, its first row is tapped and the detail activity is built from the intent that tap
 * recorded. The three tests then check the live ticker and candle chart, the depth page, and the
 * deals page against data served by ExchangeServer. They only read views and adapters, and they
 * wait on conditions because the data arrives after the screen is built.
 */
package com.belnotix.fine.new_version.activity

import com.belnotix.fine.closeScreens
import com.belnotix.fine.open
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.fragment.NewVersionDetailMarketFragment
import com.belnotix.fine.new_version.fragment.NewVersionMarketFragment
import com.belnotix.fine.new_version.kline.view.KLineChartView
import com.belnotix.fine.text
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class MarketDetailTest {
    @Before
    fun startExchange() {
        // Every test here reads tickers, candles, depth and deals from this server, so it is
        // started before each one.
        ExchangeServer.ensureStarted()
    }

    @After
    fun stopScreens() = closeScreens()

    /** The detail of the market list's first pair (BTC/USDT), opened by tapping its row. */
    private fun openDetail(): MarketDetail4Activity {
        val main = launchMain()
        // The market fragment's view must exist before its pager is looked up, or the view!! below
        // would fail.
        waitUntil { main.supportFragmentManager.fragments.any { it is NewVersionMarketFragment && it.view != null } }
        val pager = main.supportFragmentManager.fragments.filterIsInstance<NewVersionMarketFragment>().single()
            .view!!.findViewById<ViewPager>(R.id.vp_market)
        // Page 1 of the market pager holds the detail list; instantiateItem returns that page's
        // fragment so its RecyclerView can be reached.
        val list = (pager.adapter!!.instantiateItem(pager, 1) as NewVersionDetailMarketFragment).view!!
            .findViewById<RecyclerView>(R.id.rv_market_detail)
        // Two rows are expected, and the first one is the BTC/USDT pair that the test then opens.
        waitUntil { list.childCount == 2 }
        list.getChildAt(0).performClick()
        // Under Robolectric the tap only records the started intent, so the detail activity is
        // built here from that intent.
        val intent: Intent = shadowOf(main).nextStartedActivity
        return open(MarketDetail4Activity::class.java, intent)
    }

    /**
     * Reads every item of the chart's adapter in index order, so the last entry is the newest
     * candle.
     */
    private fun MarketDetail4Activity.candles(): List<KLineBean> {
        val adapter = findViewById<KLineChartView>(R.id.v_kline).adapter!!
        return (0 until adapter.getCount()).map { adapter.getItem(it) as KLineBean }
    }

    @Test
    fun theDetailShowsTheTickerAndTheKLineOfTheChosenPeriodLive() {
        val detail = openDetail()
        assertEquals("BTC/USDT", detail.text(R.id.tv_coin_map))
        // The price shows "--" until the first ticker arrives, so the checks below wait for real
        // values.
        waitUntil { detail.text(R.id.tv_close_price) != "--" && detail.text(R.id.tv_24h_vol).isNotEmpty() }
        // The change must have an optional sign and exactly two decimals, as in "+1.25%" or
        // "-0.40%".
        assertTrue(Regex("""[+-]?\d+\.\d\d%""").matches(detail.text(R.id.tv_rose)))
        val (high, low, last) = listOf(R.id.tv_high, R.id.tv_low, R.id.tv_close_price).map { detail.text(it).toDouble() }
        // The last price must lie within the day's range, so high >= last >= low.
        assertTrue("$low <= $last <= $high", last in low..high)

        waitUntil { detail.candles().size >= 100 }
        val first = detail.candles().last()
        // With the default period, neighbouring candle ids differ by 60 000.
        assertEquals(60_000L, detail.candles()[99].id - detail.candles()[98].id)
        val closes = detail.candles().takeLast(5).map { it.close }
        // The newest candle's MA5 must equal the mean of the last five closes, within 0.01; closes
        // 10, 11, 12, 13 and 14 give 12.
        assertEquals(closes.average(), first.getMA5Price().toDouble(), 0.01)
        // The chart counts as live once the newest candle is replaced by a later id or its close
        // changes.
        waitUntil { detail.candles().last().let { it.id > first.id || it.close != first.close } }

        val periods = detail.findViewById<RecyclerView>(R.id.rv_kline_scale)
        periods.getChildAt(2).performClick()
        // After the third period entry is tapped, the chart reloads and the id spacing becomes 300
        // 000, five times the default.
        waitUntil { detail.candles().size >= 100 && detail.candles()[99].id - detail.candles()[98].id == 300_000L }
    }

    @Test
    fun theDepthPageShowsBothSidesWithBarsOfTheSummedVolume() {
        val detail = openDetail()
        val buys = detail.findViewById<LinearLayout>(R.id.ll_buy)
        val sells = detail.findViewById<LinearLayout>(R.id.ll_sell)
        fun prices(side: LinearLayout) = (0 until side.childCount).map { side.getChildAt(it).findViewById<TextView>(R.id.tv_price_item_for_depth).text.toString() }
        // Each depth row shows "--" until data fills it, so both sides are awaited before any
        // price is parsed.
        waitUntil { prices(buys).none { it == "--" } && prices(sells).none { it == "--" } }
        assertEquals(20, buys.childCount)
        val bids = prices(buys).map { it.toDouble() }
        val asks = prices(sells).map { it.toDouble() }
        // Bids must run from highest to lowest and asks from lowest to highest, and the best bid
        // must sit below the best ask.
        assertEquals(bids.sortedDescending(), bids)
        assertEquals(asks.sorted(), asks)
        assertTrue(bids.first() < asks.first())
        // Bar widths are set after layout, so the deepest buy row is awaited before the widths are
        // read.
        waitUntil { buys.getChildAt(19).findViewById<View>(R.id.fl_bg_item_for_depth).layoutParams.width > 0 }
        val bars = (0 until 20).map { buys.getChildAt(it).findViewById<View>(R.id.fl_bg_item_for_depth).layoutParams.width }
        // Each bar shows volume summed down the book, so widths never shrink row by row, and the
        // deepest bar spans the full row width.
        assertEquals(bars.sorted(), bars)
        assertEquals(buys.getChildAt(0).findViewById<View>(R.id.ll_item_layout).measuredWidth, bars.last())
    }

    @Test
    fun theLatestDealsComeFirstEachOnceAndFollowTheTrades() {
        val detail = openDetail()
        // Page 1 of the detail pager is the deals page.
        detail.findViewById<ViewPager>(R.id.vp_detail).currentItem = 1
        val rows = detail.findViewById<LinearLayout>(R.id.ll_dealt_record)
        fun times() = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_time).text.toString() }
        waitUntil { times().none { it == "--" } }
        assertEquals(20, rows.childCount)
        // Times compare as strings, so descending order means the newest deal comes first.
        assertEquals(times().sortedDescending(), times())
        val newest = times().first()
        // Two newer deals must reach the top before the list is checked for repeats left behind by
        // the updates.
        waitUntil { times().first() > newest }
        val next = times().first()
        waitUntil { times().first() > next }
        assertEquals(times().sortedDescending().distinct(), times())
        val colours = listOf(R.color.main_green, R.color.main_red).map(detail::getColor)
        (0 until rows.childCount).forEach { assertTrue(rows.getChildAt(it).findViewById<TextView>(R.id.tv_price).currentTextColor in colours) }
    }
}
