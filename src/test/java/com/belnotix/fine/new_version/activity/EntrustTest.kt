/*
 * Tests the user's spot order screens for BTC/USDT. Orders are put straight into
 * ExchangeServer.orders for a user signed in with a phone number of their own. The open-orders
 * screen is opened from the launcher's trade tab, and the history screen from the open-orders
 * screen. The tests cover which open orders are listed, cancelling one, a cancel the exchange
 * refuses, and the history list with its filter panel. The rows helper joins side, pair, type,
 * price, volume and status, so a market order's empty price shows as a double space.
 */
package com.belnotix.fine.new_version.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.nextScreen
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.fragment.tradeTab
import com.belnotix.fine.otc.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

/** The user's spot orders on BTC/USDT, the pair traded: the open ones (cancelling one) and those that ended (filters). */
@RunWith(RobolectricTestRunner::class)
class EntrustTest {
    /**
     * A getter, so each use reads ExchangeServer.orders once the server has started.
     */
    private val orders get() = ExchangeServer.orders
    /**
     * Fixed once per test instance; ctime offsets from it decide the rows' order, newest first.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
        // The trade symbol is saved before any screen opens, so the lists are for BTC/USDT.
        SymbolManager.instance.saveTradeSymbol("btcusdt")
    }

    @After
    fun stopScreens() = closeScreens()

    /** The open orders, from the launcher's trade tab. */
    private fun currentOrders(): CurrentEntrustActivity {
        // Only the launcher, the first component of tradeTab's result, is needed to reach the
        // orders.
        val (main) = tradeTab()
        main.findViewById<View>(R.id.tv_current_orders).performClick()
        // nextScreen builds the started activity and registers it for closeScreens.
        return main.nextScreen()
    }

    /** The orders that ended, from the open orders. */
    private fun historyOrders(): HistoryEntrustActivity {
        val current = currentOrders()
        current.findViewById<View>(R.id.tv_history_order).performClick()
        return current.nextScreen()
    }

    /** Each order row as "side pair type price volume[ status]". */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_side) != null }.map { row ->
        listOf(R.id.tv_side, R.id.tv_coin_map, R.id.tv_type, R.id.tv_price, R.id.tv_volume, R.id.tv_status)
            .joinToString(" ") { row.findViewById<TextView>(it).text.toString() }.trim()
    }

    @Test
    fun theOpenOrdersAreListedAndOneIsCancelled() {
        // A separate account per test keeps each test's orders apart on the shared exchange.
        val token = signIn("13600000501")
        orders.place(token, "BTC", "USDT", "BUY", 1, "42000.00", "0.5", ctime = now - 60_000)
        val sell = orders.place(token, "BTC", "USDT", "SELL", 1, "45000.00", "0.2", status = 3, ctime = now)
        orders.place(token, "ETH", "USDT", "BUY", 1, "2200.00", "1")
        orders.place(token, "BTC", "USDT", "BUY", 2, "", "1000", status = 2)
        val screen = currentOrders()
        val list = screen.findViewById<RecyclerView>(R.id.rv_all_entrust)
        waitUntil { list.rows().size == 2 }
        // Only the two open BTC/USDT orders are listed, newest first. The status 3 sell counts as
        // open. The ETH/USDT order is another pair, and the status 2 order has ended.
        assertEquals(listOf("Sell BTC/USDT Limit 45000.00 0.2", "Buy BTC/USDT Limit 42000.00 0.5"), list.rows())

        // Row 0 is the newer sell.
        list.getChildAt(0).findViewById<View>(R.id.tv_cancel).performClick()
        waitUntil { list.rows() == listOf("Buy BTC/USDT Limit 42000.00 0.5") }
        assertEquals(screen.getString(R.string.common_tip_cancelSuccess), screen.snackbar())
        // The exchange now holds the sell at status 4, which the history list shows as Cancelled.
        assertEquals(4, sell.status)
    }

    @Test
    fun anOrderThatEndedMeanwhileStaysAndTheExchangeSaysWhy() {
        val token = signIn("13600000502")
        val buy = orders.place(token, "BTC", "USDT", "BUY", 1, "42000.00", "0.5")
        val screen = currentOrders()
        val list = screen.findViewById<RecyclerView>(R.id.rv_all_entrust)
        waitUntil { list.rows().size == 1 }
        // The order ends on the exchange after the list is shown, so the cancel is refused. The
        // exchange's message is shown and the row stays.
        buy.status = 2
        list.getChildAt(0).findViewById<View>(R.id.tv_cancel).performClick()
        waitUntil { screen.snackbar() == "the order has ended" }
        assertEquals(1, list.rows().size)
    }

    @Test
    fun theOrdersThatEndedAreListedAndFiltered() {
        val token = signIn("13600000503")
        orders.place(token, "BTC", "USDT", "BUY", 1, "42000.00", "0.5", status = 2, ctime = now - 60_000)
        orders.place(token, "BTC", "USDT", "SELL", 2, "", "0.3", status = 4, ctime = now)
        orders.place(token, "BTC", "USDT", "SELL", 1, "41000.00", "0.1", status = 2, ctime = now - 30 * 86_400_000L)
        orders.place(token, "BTC", "USDT", "BUY", 1, "40000.00", "0.4")
        val screen = historyOrders()
        val list = screen.findViewById<RecyclerView>(R.id.rv_history_entrust)
        waitUntil { list.rows().size == 3 }
        // The open buy is left out. The rest run newest first: the market sell from now, the buy
        // from a minute ago, then the sell from 30 days ago.
        assertEquals(
            listOf("Sell BTC/USDT Market  0.3 Cancelled", "Buy BTC/USDT Limit 42000.00 0.5 Filled", "Sell BTC/USDT Limit 41000.00 0.1 Filled"),
            list.rows()
        )

        screen.findViewById<View>(R.id.right_icon).performClick()
        val units = screen.findViewById<RadioGroup>(R.id.rg_unit)
        // The filter panel offers the pair's two coins as units, USDT first.
        assertEquals(listOf("USDT", "BTC"), (0 until units.childCount).map { (units.getChildAt(it) as TextView).text.toString() })
        screen.findViewById<EditText>(R.id.et_symbol).setText("BTC")
        screen.findViewById<View>(R.id.rb_side_sell).performClick()
        // Symbol BTC, side sell and cancelled switched on leave only the cancelled market sell.
        screen.findViewById<CompoundButton>(R.id.sw_canceled).isChecked = true
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { list.rows() == listOf("Sell BTC/USDT Market  0.3 Cancelled") }
    }

    @Test
    fun theFiltersLeaveOutTheCancelledOtherTypesAndOlderDays() {
        val token = signIn("13600000504")
        orders.place(token, "BTC", "USDT", "BUY", 1, "42000.00", "0.5", status = 2, ctime = now - 60_000)
        orders.place(token, "BTC", "USDT", "BUY", 1, "43000.00", "0.2", status = 4, ctime = now)
        orders.place(token, "BTC", "USDT", "BUY", 2, "", "500", status = 2, ctime = now)
        orders.place(token, "BTC", "USDT", "BUY", 1, "41000.00", "0.1", status = 2, ctime = now - 30 * 86_400_000L)
        val screen = historyOrders()
        val list = screen.findViewById<RecyclerView>(R.id.rv_history_entrust)
        // All four ended orders are loaded before the filter is applied.
        waitUntil { list.adapter?.itemCount == 4 }

        screen.findViewById<View>(R.id.right_icon).performClick()
        // The symbol is typed in lower case and still matches BTC.
        screen.findViewById<EditText>(R.id.et_symbol).setText("btc")
        screen.findViewById<View>(R.id.rb_type_limit).performClick()
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        // Only the filled limit buy from a minute ago remains. The cancelled buy is left out with
        // the switch off, the market buy is left out by type, and the 30-day-old sell is left out
        // by date.
        waitUntil { list.rows() == listOf("Buy BTC/USDT Limit 42000.00 0.5 Filled") }
    }
}
