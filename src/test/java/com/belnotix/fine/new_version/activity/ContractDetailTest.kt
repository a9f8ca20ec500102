/*
 * Opens a contract's market detail from the contract tab's k-line button and checks its live data.
 * The tests cover the title, a last price within the 24-hour low and high, candles that keep
 * updating, and both depth lists ordered with the best bid below the lowest ask. On the pager's
 * second page, deal times must run newest first. Waits are up to 30 seconds each, because the data
 * comes as pushes from ExchangeServer.
 */
package com.belnotix.fine.new_version.activity

import com.belnotix.fine.closeScreens
import com.belnotix.fine.open
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.launchContractTab
import com.belnotix.fine.manager.CoinManager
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
class ContractDetailTest {
    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @After
    fun stopScreens() = closeScreens()

    /**
     * Reads the given text view in every child row. Each child must hold a view with that id.
     */
    private fun LinearLayout.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun theKLineButtonOpensTheChosenContractsDetailLive() {
        val (main, tab) = launchContractTab()
        CoinManager.select(3, false)
        tab.view!!.findViewById<View>(R.id.ib_kline).performClick()
        // The click only records the started activity. open builds it from that intent so
        // closeScreens stops it afterwards.
        val detail = open(ContractMarketDetailActivity::class.java, shadowOf(main).nextStartedActivity)
        waitUntil { detail.text(R.id.tv_coin_map) == "BTCUSD Quarter 0326" }

        // "--" is what the fields show before data arrives.
        waitUntil(30) { detail.text(R.id.tv_close_price) != "--" && detail.text(R.id.tv_24h_vol).isNotEmpty() }
        // The last price must have exactly one digit after the point.
        assertTrue(detail.text(R.id.tv_close_price), Regex("""\d+\.\d""").matches(detail.text(R.id.tv_close_price)))
        val (high, low, last) = listOf(R.id.tv_high, R.id.tv_low, R.id.tv_close_price).map { detail.text(it).toDouble() }
        assertTrue("$low <= $last <= $high", last in low..high)

        val chart = detail.findViewById<KLineChartView>(R.id.v_kline).adapter!!
        fun candles() = (0 until chart.getCount()).map { chart.getItem(it) as KLineBean }
        waitUntil(30) { candles().size >= 100 }
        val newest = candles().last()
        // Either a newer candle or a changed close on the newest one shows that the chart follows
        // live pushes.
        waitUntil(30) { candles().last().let { it.id > newest.id || it.close != newest.close } }

        val buys = detail.findViewById<LinearLayout>(R.id.ll_buy)
        val sells = detail.findViewById<LinearLayout>(R.id.ll_sell)
        waitUntil(30) { buys.texts(R.id.tv_price_item_for_depth).none { it == "--" } && sells.texts(R.id.tv_price_item_for_depth).none { it == "--" } }
        val bids = buys.texts(R.id.tv_price_item_for_depth).map { it.toDouble() }
        val asks = sells.texts(R.id.tv_price_item_for_depth).map { it.toDouble() }
        assertEquals(20, bids.size)
        // Both lists run from high to low, so the best bid is first in buys and the lowest ask is
        // last in sells.
        assertEquals("bids from the best down", bids.sortedDescending(), bids)
        assertEquals("asks with the lowest at the bottom", asks.sortedDescending(), asks)
        // The best bid below the lowest ask means the book shown is not crossed.
        assertTrue(bids.first() < asks.last())

        detail.findViewById<ViewPager>(R.id.vp_detail).currentItem = 1
        val deals = detail.findViewById<LinearLayout>(R.id.ll_dealt_record)
        waitUntil(30) { deals.texts(R.id.tv_time).none { it == "--" } }
        // Deal times are compared as text, which orders them correctly while they share one
        // format.
        assertEquals(deals.texts(R.id.tv_time).sortedDescending(), deals.texts(R.id.tv_time))
    }
}
