/*
 * Moves USDT from the spot account to the OTC account and back through the transfer screen. It
 * checks the available amount, refusal over the free balance, and the balances
 * ExchangeServer.funds holds after each move. It ends with the fund flow's direction labels,
 * newest first.
 */
package com.belnotix.fine.new_version.activity.asset

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.ui.newi.CashFlowActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer
import standin.exchange.Funds

@RunWith(RobolectricTestRunner::class)
class TransferTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @Test
    fun aTransferMovesTheAmountBetweenTheAccountsBothWaysWithinWhatIsFree() {
        val user = ExchangeServer.accounts.user(signIn("13800001508"))
        // 250 USDT is the free balance every step below is measured against.
        ExchangeServer.funds.receive(user.id, "USDT", "250")
        val main = launchMain()
        spotPage(main).findViewById<View>(R.id.asset_transfer).performClick()
        val transfer = main.nextScreen<NewVersionTransferActivity>()
        val available = transfer.findViewById<TextView>(R.id.tv_available)
        waitUntil { available.text.toString() == "Available: 250 USDT" }
        assertEquals(listOf("Spot account", "OTC account"), listOf(R.id.tv_from, R.id.tv_to).map { transfer.findViewById<TextView>(it).text.toString() })

        transfer.findViewById<EditText>(R.id.et_amount).setText("250.5")
        transfer.findViewById<View>(R.id.cbtn_transfer).performClick()
        // 250.5 is more than the 250 available, so the transfer is refused with the low-balance
        // message and the screen stays open.
        assertEquals(transfer.getString(R.string.withdraw_tip_balance_low), transfer.snackbar())

        transfer.findViewById<EditText>(R.id.et_amount).setText("100")
        transfer.findViewById<View>(R.id.cbtn_transfer).performClick()
        waitUntil { transfer.isFinishing }
        val funds = ExchangeServer.funds
        // After moving 100, spot holds 150 and OTC holds 100; stripTrailingZeros makes "150.00"
        // compare as "150".
        assertEquals(listOf("150", "100"), listOf(Funds.NORMAL, Funds.OTC).map { funds.balance(user.id, it, "USDT").first.stripTrailingZeros().toPlainString() })

        // A fresh screen from the same intent starts again at spot to OTC, so the swap turns it to
        // OTC to spot with 100 available.
        val back = Robolectric.buildActivity(NewVersionTransferActivity::class.java, transfer.intent).setup().get()
        back.findViewById<View>(R.id.iv_swap).performClick()
        waitUntil { back.findViewById<TextView>(R.id.tv_available).text.toString() == "Available: 100 USDT" }
        // "All" fills the whole available 100, which brings spot back to 250.
        back.findViewById<View>(R.id.tv_all).performClick()
        back.findViewById<View>(R.id.cbtn_transfer).performClick()
        waitUntil { back.isFinishing }
        assertEquals("250", funds.balance(user.id, Funds.NORMAL, "USDT").first.stripTrailingZeros().toPlainString())

        // the fund flow labels each transfer by its direction, the latest first
        CashFlowActivity.newIntent(main)
        val records = main.nextScreen<CashFlowActivity>().findViewById<RecyclerView>(R.id.rv_records)
        waitUntil { records.childCount == 3 }
        // The two transfers carry opposite direction labels, newest first; the third and oldest
        // row has an empty label.
        assertEquals(listOf("法币转入钱包", "钱包转入法币", ""), records.rows(R.id.address_tv))
    }
}
