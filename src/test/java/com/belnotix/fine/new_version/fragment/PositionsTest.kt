/*
 * Exercises the contract tab's positions page against positions opened on the exchange server for
 * a signed-in user. It covers a position's figures and closing it at market, adding and removing
 * margin, ordering by the chosen contract, and changing the lever. Each test signs in and opens
 * positions with openPosition, and then openPositions shows the page and waits for a real position
 * row. Results are checked on both sides: positions reads the server's record for the token, and
 * shows searches the window for a message text. Every test starts the exchange server first and
 * calls closeScreens afterwards.
 */
package com.belnotix.fine.new_version.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.dialogs
import com.belnotix.fine.launchContractTab
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.openPosition
import com.belnotix.fine.signIn
import com.belnotix.fine.treaty.adapter.PositionAdapter
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer
import java.math.BigDecimal
import java.math.RoundingMode

@RunWith(RobolectricTestRunner::class)
class PositionsTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /** The positions as the exchange stand-in holds them now. */
    @Suppress("UNCHECKED_CAST")
    private fun positions(token: String) =
        ExchangeServer.contracts.positions(ExchangeServer.accounts.user(token))["positions"] as List<Map<String, Any?>>

    /** The contract tab's positions page, once it lists some. */
    private fun openPositions(): Pair<NewMainActivity, RecyclerView> {
        val (main, tab) = launchContractTab()
        tab.view!!.findViewById<View>(R.id.rb_hold_position).performClick()
        // The positions page is a child fragment of the tab, added in posted work, so the test
        // waits until it has a view.
        waitUntil { tab.childFragmentManager.fragments.any { it is PositionFragment && it.view != null } }
        val list = tab.childFragmentManager.fragments.filterIsInstance<PositionFragment>().single().view!!.findViewById<RecyclerView>(R.id.rv_position)
        // Only a position row has tv_side. The row shown for an empty list lacks it, and the
        // closing test relies on that.
        waitUntil { list.childCount > 0 && list.getChildAt(0).findViewById<View>(R.id.tv_side) != null }
        return main to list
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each figure is a compound view, and its value is the TextView tv_value inside it.
     */
    private fun View.figure(id: Int) = findViewById<View>(id).text(R.id.tv_value)

    /**
     * Searches depth first for any TextView under this view whose text is exactly the given text.
     * This finds messages without knowing which view shows them.
     */
    private fun View.shows(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    @Test
    fun aPositionShowsItsFiguresAndClosesAtTheMarket() {
        val token = signIn()
        // Opens a long position on contract 1 with amount 100 and lever 10, as the row's figures
        // then show.
        openPosition(1, "BUY", 100, 10)
        val (_, list) = openPositions()
        val row = list.getChildAt(0)
        assertEquals(listOf("Long", "BTCUSD", "Perpetual "), listOf(R.id.tv_side, R.id.tv_base_quote_symbol, R.id.tv_contract_type).map { row.text(it) })
        // The assertion message gives the reason: the lever is set per contract, so the row shows
        // no position id.
        assertEquals("the lever is set per contract: no position id", View.GONE, row.findViewById<View>(R.id.tv_position_id).visibility)
        assertEquals("Lever(10x)", row.text(R.id.btn_adjust_lever))
        assertEquals("100", row.figure(R.id.tv_position_num))
        val hold = BigDecimal(positions(token)[0]["holdAmount"] as String)
        // The unrealised figure reads "amount(percent%)", and only the amount is kept.
        val (unrealised) = Regex("""(.+)\((.+)%\)""").matchEntire(row.figure(R.id.tv_unrealised_profit))!!.destructured
        // The margin shown is the server's holdAmount plus the unrealised amount, cut down to 8
        // decimals, followed by "BTC". For example, a hold of 0.01 and an unrealised amount of
        // -0.00012345 give "0.00987655BTC".
        assertEquals("the margin as it stands", (hold + BigDecimal(unrealised)).setScale(8, RoundingMode.DOWN).toPlainString() + "BTC",
            row.figure(R.id.tv_deposit))

        // Closing at market must remove the position on the server and leave only the empty-list
        // row. The confirmation text is then looked for in the whole window.
        row.findViewById<View>(R.id.btn_take_order).performClick()
        waitUntil { positions(token).isEmpty() && list.childCount == 1 && list.getChildAt(0).findViewById<View>(R.id.tv_side) == null }
        assertTrue(list.rootView.shows("Order submitted"))
    }

    @Test
    fun marginAddedInItsDialogReachesThePosition() {
        val token = signIn()
        openPosition(1, "SELL", 50, 20)
        val (main, list) = openPositions()
        val before = BigDecimal(positions(token)[0]["holdAmount"] as String)
        // Tapping the margin figure opens the margin dialog.
        list.getChildAt(0).findViewById<View>(R.id.tv_deposit).performClick()
        // its close icon closes it
        main.dialogs().last().run {
            view!!.findViewById<View>(R.id.iv_dialog_close).performClick()
            // Waits until the dialog is gone, so the next tap opens a new one.
            waitUntil { !isAdded }
        }
        list.getChildAt(0).findViewById<View>(R.id.tv_deposit).performClick()
        val dialog = main.dialogs().last()
        dialog.view!!.findViewById<EditText>(R.id.et_margin_amount).setText("0.01")
        dialog.view!!.findViewById<View>(R.id.btn_adjust_deposit).performClick()
        // Compared with compareTo because BigDecimal's equals also compares scale, and the
        // server's answer may use a different number of decimals than the sum.
        waitUntil { BigDecimal(positions(token)[0]["holdAmount"] as String).compareTo(before + BigDecimal("0.01")) == 0 }
        waitUntil { list.rootView.shows("Margin changed") }
    }

    @Test
    fun marginBeyondTheFreeBalanceIsRefusedAndTooLittleLeftIsTheExchangesNo() {
        val token = signIn()
        openPosition(1, "BUY", 100, 10)
        val (main, list) = openPositions()
        val before = positions(token)[0]["holdAmount"]
        list.getChildAt(0).findViewById<View>(R.id.tv_deposit).performClick()
        main.dialogs().last().run {
            // Asks to add 5, which is more than the free balance. The app refuses it with its own
            // volume error text.
            view!!.findViewById<EditText>(R.id.et_margin_amount).setText("5")
            view!!.findViewById<View>(R.id.btn_adjust_deposit).performClick()
        }
        waitUntil { list.rootView.shows(main.getString(R.string.contract_tip_volumeError)) }

        list.getChildAt(0).findViewById<View>(R.id.tv_deposit).performClick()
        main.dialogs().last().run {
            (view!!.findViewById<View>(R.id.rb_margin_add).parent as ViewGroup).getChildAt(1).performClick()
            view!!.findViewById<EditText>(R.id.et_margin_amount).setText("0.001")
            view!!.findViewById<View>(R.id.btn_adjust_deposit).performClick()
        }
        // This refusal text comes back from the exchange. holdAmount is compared with its value
        // before the first attempt, so neither attempt changed the margin.
        waitUntil { list.rootView.shows("the margin can not go below what the lever asks for") }
        assertEquals(before, positions(token)[0]["holdAmount"])
    }

    @Test
    fun thePositionsOfTheChosenContractComeFirst() {
        signIn()
        openPosition(1, "BUY", 100, 10)
        openPosition(3, "SELL", 20, 5)
        // Making contract 3 current before the page opens puts its position first, even though it
        // was opened second.
        CoinManager.select(3, false)
        val (_, list) = openPositions()
        assertEquals("Quarter 0326 ", list.getChildAt(0).text(R.id.tv_contract_type))
        // The adapter's data is ordered too, not just the rows on screen.
        assertEquals(listOf(3, 1), (list.adapter as PositionAdapter).data.map { it.contractId })
    }

    @Test
    fun theLeverPickedInItsListReachesThePositionsContract() {
        val token = signIn()
        openPosition(1, "BUY", 100, 10)
        val (main, list) = openPositions()
        list.getChildAt(0).findViewById<View>(R.id.btn_adjust_lever).performClick()
        val choices = main.dialogs().last().view!!.findViewById<RecyclerView>(R.id.rv_resolution)
        // Waits for the lever dialog to create its four choices.
        waitUntil { choices.childCount == 4 }
        // The third choice is lever 20, which must reach both the server's record and the row's
        // button.
        choices.getChildAt(2).performClick()
        waitUntil { positions(token)[0]["leverageLevel"] == 20 && list.getChildAt(0).text(R.id.btn_adjust_lever) == "Lever(20x)" }
    }
}
