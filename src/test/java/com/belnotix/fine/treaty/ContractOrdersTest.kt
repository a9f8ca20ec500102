/*
 * Exercises the contract tab's order screens against ExchangeServer: current orders and
 * cancelling, the history list and its filter, side naming under contract mode 0, and the trade
 * page's account and bill. Orders and transfers go through the app's ApiClient with blockingFirst,
 * so each one is settled at the exchange before any screen opens. Screens are then polled with
 * waitUntil until their lists match. openCurrentOrders is the common way in, from the contract tab
 * to current orders, and history is reached from there.
 */
package com.belnotix.fine.treaty

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchContractTab
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.ContractCurrentEntrustActivity
import com.belnotix.fine.nextScreen
import com.belnotix.fine.openPosition
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class ContractOrdersTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /**
     * Reads the tv_bottom text inside a compound value view, which is how each order field appears
     * in these rows.
     */
    private fun View.value(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.tv_bottom).text.toString()

    /** A limit buy far under the market, which waits; its id. */
    private fun waitingOrder(): String {
        @Suppress("UNCHECKED_CAST")
        val answer = ApiClient.instance.placeOrder("1", "10", "1000", 1, null, "BUY", "1", "10", "").blockingFirst().data as Map<String, Any>
        // The order id is read from the reply's data map, so the history test can cancel this very
        // order.
        return answer["orderId"] as String
    }

    /** The current orders of the chosen contract, opened from the contract tab's trade page. */
    private fun openCurrentOrders(): ContractCurrentEntrustActivity {
        val (main, tab) = launchContractTab()
        tab.view!!.findViewById<View>(R.id.tv_current_orders).performClick()
        return main.nextScreen<ContractCurrentEntrustActivity>()
    }

    @Test
    fun aWaitingOrderIsListedAndCanceled() {
        val token = signIn()
        ApiClient.instance.transfer("WALLET", "CONTRACT", "1", "BTC").blockingFirst()
        waitingOrder()
        val list = openCurrentOrders().findViewById<RecyclerView>(R.id.rv_cur_entrust_contract)
        waitUntil { list.rows(R.id.tv_symbol) == listOf("BTCUSD") }
        val row = list.getChildAt(0)
        // The row shows the waiting order's price, signed volume and remaining volume. Nothing has
        // filled, so the remaining volume equals the volume.
        assertEquals(listOf("1000.0", "+10", "10"), listOf(R.id.cvv_price, R.id.cvv_volume, R.id.tv_remain_volume).map { row.value(it) })

        row.findViewById<View>(R.id.tv_cancel).performClick()
        val user = ExchangeServer.accounts.user(token)
        // Both sides must agree: the exchange lists no current orders for the user, and the
        // screen's list is empty.
        waitUntil { (ExchangeServer.contracts.currentOrders(user, "1")["orderList"] as List<*>).isEmpty() && list.rows(R.id.tv_symbol).isEmpty() }
    }

    @Test
    fun historyShowsTheOrdersThatEndedAndItsFilterAddsTheCanceledOnesAndTakesAnotherPairUntilItIsCleared() {
        signIn()
        // This leaves one filled position and one canceled order, and the default history shows
        // only the filled one.
        openPosition(1, "BUY", 100, 10)
        ApiClient.instance.cancelOrder4Contract(waitingOrder(), "1").blockingFirst()
        val current = openCurrentOrders()
        current.findViewById<View>(R.id.tv_history_order).performClick()
        val history = current.nextScreen<ContractHistoryEntrustActivity>()
        val list = history.findViewById<RecyclerView>(R.id.rv_history_entrust)
        waitUntil { list.rows(R.id.tv_status) == listOf("Filled") }
        assertEquals(listOf("Long", "BTCUSD", "Perpetual"), listOf(R.id.tv_side, R.id.tv_contract_symbol, R.id.tv_contract_type).map { list.rows(it)[0] })

        // The filter is opened, the canceled switch turned on and the filter confirmed. The
        // canceled order then lists before the filled one.
        history.findViewById<View>(R.id.right_icon).performClick()
        history.findViewById<Switch>(R.id.sw_canceled).performClick()
        history.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { list.rows(R.id.tv_status) == listOf("Canceled", "Filled") }

        // Each call reopens the filter, types a pair and confirms. The canceled switch stays on
        // across calls, as the final wait shows both orders again.
        fun filterByPair(pair: String) {
            history.findViewById<View>(R.id.right_icon).performClick()
            history.findViewById<EditText>(R.id.et_symbol).setText(pair)
            history.findViewById<View>(R.id.tv_confirm).performClick()
        }
        filterByPair("ETHUSD")
        waitUntil { list.rows(R.id.tv_status).isEmpty() }
        filterByPair("")
        waitUntil { list.rows(R.id.tv_status) == listOf("Canceled", "Filled") }
    }

    @Test
    fun withSidesNamedByTheirActionHistoryShowsASellThatOpensAsOpeningShort() {
        signIn()
        openPosition(1, "SELL", 100, 10)
        val current = openCurrentOrders()
        // as from an exchange whose public information has contractMode 0
        MMKV.defaultMMKV().encode(PublicInfoManager.CONTRACT_MODE, 0)
        current.findViewById<View>(R.id.tv_history_order).performClick()
        val list = current.nextScreen<ContractHistoryEntrustActivity>().findViewById<RecyclerView>(R.id.rv_history_entrust)
        waitUntil { list.rows(R.id.tv_status) == listOf("Filled") }
        assertEquals("Open short", list.rows(R.id.tv_side)[0])
    }

    @Test
    fun theTradePageShowsTheAccountAndItsBillTheFlowNewestFirst() {
        val token = signIn()
        openPosition(1, "BUY", 100, 10)
        val (main, tab) = launchContractTab()
        val account = ExchangeServer.contracts.accounts(ExchangeServer.accounts.user(token))[0]
        // The expected values come from the exchange's contract account after the position was
        // opened. The tab shows canUseBalance and margin, each followed by " BTC".
        waitUntil { tab.view!!.findViewById<TextView>(R.id.tv_balance).text.toString() == "${account["canUseBalance"]} BTC" }
        assertEquals("${account["margin"]} BTC", tab.view!!.findViewById<TextView>(R.id.tv_margin).text.toString())

        tab.view!!.findViewById<View>(R.id.tv_bill).performClick()
        val bill = main.nextScreen<HistoryTradingActivity>()
        val list = bill.findViewById<RecyclerView>(R.id.recycler_view)
        // Bill rows run newest first: the position opening, then the transfer in. The transfer's
        // amount shows with eight decimals, and the newest row's balance column equals the
        // available balance after it.
        waitUntil { list.rows(R.id.tv_credit) == listOf("Open position", "Transfer in") }
        assertEquals("1.00000000 BTC", list.rows(R.id.tv_lock_balance)[1])
        assertEquals("the balance after it", account["canUseBalance"], list.rows(R.id.tv_equivalent_content)[0])
        // The last column names BTCUSDP for the opening and WALLET for the transfer.
        assertEquals(listOf("BTCUSDP", "WALLET"), list.rows(R.id.tv_lock_right_content))
    }
}
