/*
 * Checks the pair picker when it is opened with curSymbol btcusdt. The test covers its market
 * tabs, which pair is marked as current, and what choosing another pair returns. The picker is
 * built only after main's market fragment exists. Choosing ETH from the USDT list finishes the
 * picker with RESULT_OK and hands back a CoinMapBean for ethusdt under symbol. SymbolManager then
 * keeps ethusdt as the traded pair.
 */
package com.belnotix.fine.ui.newi.main1

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.fragment.NewVersionMarketFragment
import com.belnotix.fine.ui.fragment.CoinMapFragment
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
class SelectCoinMapTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @Test
    fun thePairChosenInItsMarketIsHandedBackAndKeptAsTheTradedOne() {
        val main = launchMain()
        // The picker is built only after main has created its market fragment.
        waitUntil { main.supportFragmentManager.fragments.any { it is NewVersionMarketFragment } }
        val intent = Intent(main, SelectCoinMapActivity::class.java).putExtra("curSymbol", "btcusdt")
        val screen = Robolectric.buildActivity(SelectCoinMapActivity::class.java, intent).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tl_market)
        // Favourites comes first, then one tab per market. Page 1, USDT, is current for btcusdt.
        assertEquals(listOf("Favourites", "USDT", "BTC"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = screen.findViewById<ViewPager>(R.id.vp_market)
        assertEquals(1, pager.currentItem)

        // The page-1 fragment is fetched from the adapter to reach its list.
        val list = (pager.adapter!!.instantiateItem(pager, 1) as CoinMapFragment).view!!.findViewById<RecyclerView>(R.id.rv_coinmap)
        // Rows arrive asynchronously, and two are expected in this market.
        waitUntil { list.childCount == 2 }
        val rows = (0 until 2).map { list.getChildAt(it) }
        assertEquals(listOf("BTC", "ETH"), rows.map { it.findViewById<TextView>(R.id.tv_coin_big).text.toString() })
        // Only the current pair, BTC, shows the selected mark.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.iv_selected).visibility })

        // Tapping the ETH row chooses ethusdt.
        rows[1].performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("ethusdt", (shadowOf(screen).resultIntent.getSerializableExtra("symbol") as CoinMapBean).symbol)
        assertEquals("ethusdt", SymbolManager.instance.getTradeSymbol())
    }
}
