/*
 * Moves USDT between the exchange and OTC accounts through the transfer screen, checking both what
 * the screen shows and what the server records. The server is started before the test, and the
 * screen is opened directly with the coin and the direction in its extras. The same screen then
 * swaps direction and refuses an amount one over the source's balance.
 */
package com.belnotix.fine.otc

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.otc.activity.ISTRANSFER
import com.belnotix.fine.otc.activity.OTCTransferActivity
import com.belnotix.fine.otc.activity.TRANSFER
import com.belnotix.fine.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.exchange.ExchangeServer

/** A coin moved between the user's exchange and OTC accounts, both ways, never past the source's balance. */
@RunWith(RobolectricTestRunner::class)
class OtcTransferTest {
    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @Test
    fun aCoinMovesIntoTheOtcAccountAndBackAndNoMoreThanTheSourceHolds() {
        val token = signIn("13700000501")
        val uid = ExchangeServer.accounts.user(token).id
        // 300 USDT is put in the exchange account, the account the screen lists first.
        ExchangeServer.otc.deposit(uid, "bibi", "USDT", "300")
        val intent = Intent(RuntimeEnvironment.getApplication(), OTCTransferActivity::class.java).putExtra(TRANSFER, "USDT").putExtra(ISTRANSFER, "otc")
        val screen = Robolectric.buildActivity(OTCTransferActivity::class.java, intent).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // Once the screen has loaded, it shows 300 in the exchange account and nothing in OTC.
        waitUntil { text(R.id.fragment_otc_transfer_first_content) == "300 USDT" && text(R.id.fragment_otc_transfer_second_content) == "0 USDT" }
        assertEquals("Exchange account", text(R.id.fragment_otc_transfer_first_title))
        assertEquals("OTC account", text(R.id.fragment_otc_transfer_second_title))

        val amount = screen.findViewById<EditText>(R.id.fragment_otc_transfer_edittext)
        amount.setText("120")
        screen.findViewById<View>(R.id.fragment_otc_transfer_btn).performClick()
        // Moving 120 leaves 180 in the exchange account and 120 in OTC.
        waitUntil { text(R.id.fragment_otc_transfer_first_content) == "180 USDT" && text(R.id.fragment_otc_transfer_second_content) == "120 USDT" }

        // Swapping the direction lists the OTC account first, so the all button fills in its 120.
        screen.findViewById<View>(R.id.fragment_otc_transfer_change_account).performClick()
        assertEquals("OTC account", text(R.id.fragment_otc_transfer_first_title))
        screen.findViewById<View>(R.id.fragment_otc_transfer_all_btn).performClick()
        assertEquals("120", amount.text.toString())
        // 121 is one more than the OTC account holds, so the transfer is refused with a toast.
        amount.setText("121")
        screen.findViewById<View>(R.id.fragment_otc_transfer_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "balance is not enough" }
        // The refused transfer moves nothing: the OTC balance is still 120, and the user's only
        // fund record is the first move, from the exchange account to OTC.
        assertEquals("120", ExchangeServer.otc.balance(uid, "fabi", "USDT").normal.toPlainString())
        assertEquals(listOf("NORMAL" to "OTC"), ExchangeServer.funds.records.filter { it.userId == uid }.map { it.fromAccount to it.toAccount })
    }
}
