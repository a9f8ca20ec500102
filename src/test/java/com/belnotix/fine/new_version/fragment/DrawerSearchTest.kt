/*
 * Opens the launcher's side drawer by posting true to NewMainActivity.getLiveData4Drawer(), types
 * into its search field and checks the pair list it filters. It then picks a pair and checks that
 * the pair reaches the LiveData held on CVCTradeFragment. The test first waits until the market
 * tab has a view, and drawer slides are pushed forward with computeScroll inside waitUntil.
 */
package com.belnotix.fine.new_version.fragment

import com.belnotix.fine.closeScreens
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.launchMain
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class DrawerSearchTest {
    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @After
    fun stopScreens() = closeScreens()

    private fun RecyclerView.rows(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun typingFiltersThePairsAndPickingOneClosesTheDrawerAndHandsItToTheTradeTab() {
        val main = launchMain()
        waitUntil { main.supportFragmentManager.fragments.any { it is NewVersionMarketFragment && it.view != null } }
        val drawer = main.findViewById<DrawerLayout>(R.id.id_drawerLayout)
        NewMainActivity.getLiveData4Drawer().value = true
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }

        val list = main.findViewById<RecyclerView>(R.id.rv_search_coin)
        main.findViewById<EditText>(R.id.et_search_coin).setText("et")
        // "et" matches ETH in both the USDT and the BTC market, so two rows share one code and
        // differ only in market name.
        waitUntil { list.rows(R.id.tv_market_code) == listOf("ETH", "ETH") }
        assertEquals(listOf("/USDT", "/BTC"), list.rows(R.id.tv_market_name))
        main.findViewById<EditText>(R.id.et_search_coin).setText("btc")
        // The list refilters on each change of text, so a new query replaces the earlier rows.
        waitUntil { list.rows(R.id.tv_market_code) == listOf("BTC") }

        list.getChildAt(0).performClick()
        waitUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        // The choice is handed over through CVCTradeFragment.liveData4CoinMapBean. Its symbol is
        // lower case with no separator, while its name has a slash.
        waitUntil { CVCTradeFragment.liveData4CoinMapBean.value?.symbol == "btcusdt" }
        assertEquals("BTC/USDT", CVCTradeFragment.liveData4CoinMapBean.value!!.name)
    }
}
