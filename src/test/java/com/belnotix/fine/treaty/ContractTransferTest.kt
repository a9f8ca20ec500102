/*
 * Drives the contract tab's transfer screen against the exchange server. It checks both what the
 * screen shows and the balances the server holds afterwards. Each test signs in and opens the
 * screen through openTransfer, which waits for the balances to load. It then types an amount and
 * taps the transfer button. The figures update asynchronously, so every check after a tap sits
 * inside waitUntil, and account reads the server's side back to confirm the move reached it.
 */
package com.belnotix.fine.treaty

import android.view.View
import android.widget.EditText
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchContractTab
import com.belnotix.fine.nextScreen
import com.belnotix.fine.signIn
import com.belnotix.fine.text
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class ContractTransferTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        // Runs before every test, so each sign-in reaches a running server.
        ExchangeServer.ensureStarted()
    }

    /** The transfer, opened from the contract tab's trade page, once it shows the balances. */
    private fun openTransfer(): ContractTranferActivity {
        val (main, tab) = launchContractTab()
        tab.view!!.findViewById<View>(R.id.tv_transfer).performClick()
        val transfer = main.nextScreen<ContractTranferActivity>()
        // The balance fields are filled only once the server answers, so a check made earlier
        // would see empty text.
        waitUntil { transfer.text(R.id.fragment_otc_transfer_first_content).isNotEmpty() }
        return transfer
    }

    @Suppress("UNCHECKED_CAST")
    private fun account(token: String) = ExchangeServer.contracts.accounts(ExchangeServer.accounts.user(token))[0]

    @Test
    fun anAmountMovesFromTheWalletToTheContractAccount() {
        val token = signIn()
        val transfer = openTransfer()
        // A fresh sign-in holds 2 BTC in the wallet and none in the contract account, with the
        // wallet listed first as the source.
        assertEquals(listOf("Exchange account", "2.00000000BTC", "Contract account", "0.00000000BTC", "Available: 2.00000000BTC"),
            listOf(R.id.fragment_otc_transfer_first_title, R.id.fragment_otc_transfer_first_content, R.id.fragment_otc_transfer_second_title,
                R.id.fragment_otc_transfer_second_content, R.id.fragment_otc_transfer_total_normal).map { transfer.text(it) })

        transfer.findViewById<EditText>(R.id.fragment_otc_transfer_edittext).setText("0.5")
        transfer.findViewById<View>(R.id.fragment_otc_transfer_btn).performClick()
        // The test waits on the source figure because the reply is asynchronous: 2 - 0.5 leaves
        // 1.50000000BTC.
        waitUntil { transfer.text(R.id.fragment_otc_transfer_first_content) == "1.50000000BTC" }
        assertEquals("0.50000000BTC", transfer.text(R.id.fragment_otc_transfer_second_content))
        // A successful transfer empties the amount field.
        assertEquals("", transfer.text(R.id.fragment_otc_transfer_edittext))
        assertEquals("0.50000000", account(token)["canUseBalance"])
    }

    @Test
    fun moreThanTheSourceHoldsIsRefusedAndTheOtherWayTakesAllOfTheContractAccount() {
        val token = signIn()
        // Moves 0.5 BTC through the API before the screen opens and blocks until the reply, so the
        // screen loads with 1.5 in the wallet and 0.5 in the contract account.
        ApiClient.instance.transfer("WALLET", "CONTRACT", "0.5", "BTC").blockingFirst()
        val transfer = openTransfer()
        transfer.findViewById<EditText>(R.id.fragment_otc_transfer_edittext).setText("3")
        transfer.findViewById<View>(R.id.fragment_otc_transfer_btn).performClick()
        // 3 is more than the wallet's 1.5, so the server's refusal comes back as a toast and the
        // wallet stays at 1.5.
        waitUntil { ShadowToast.getTextOfLatestToast() == "balance is not enough" }
        assertEquals("1.50000000", account(token)["walletBalance"])

        // Swapping the direction makes the contract account the source and clears the typed
        // amount.
        transfer.findViewById<View>(R.id.fragment_otc_transfer_change_account).performClick()
        waitUntil { transfer.text(R.id.fragment_otc_transfer_first_title) == "Contract account" }
        assertEquals("", transfer.text(R.id.fragment_otc_transfer_edittext))
        // The all button fills in the whole source balance, 0.5.
        transfer.findViewById<View>(R.id.fragment_otc_transfer_all_btn).performClick()
        assertEquals("0.50000000", transfer.text(R.id.fragment_otc_transfer_edittext))
        transfer.findViewById<View>(R.id.fragment_otc_transfer_btn).performClick()
        waitUntil { transfer.text(R.id.fragment_otc_transfer_first_content) == "0.00000000BTC" }
        // Moving all of it back gives the wallet 1.5 + 0.5 = 2.
        assertEquals("2.00000000", account(token)["walletBalance"])
    }
}
