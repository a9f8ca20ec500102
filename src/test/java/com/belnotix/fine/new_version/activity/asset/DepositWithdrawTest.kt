/*
 * Drives the assets tab's deposit and withdrawal flows under Robolectric against ExchangeServer,
 * which is started before each test; every opened screen is closed after each test. chooseCoin
 * takes either action through the coin chooser and returns the screen that the chosen coin opens.
 * The withdrawal tests then chain three helpers: withdrawer seeds the user at the exchange,
 * withdrawalOf fills the BTC form, and confirmWith answers the password dialog. Each outcome is
 * read twice, once from the screens and once from the exchange's funds records and balances.
 */
package com.belnotix.fine.new_version.activity.asset

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.dialogs
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.RechargeActivity
import com.belnotix.fine.new_version.activity.SelectCoinNewActivity
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.Accounts
import standin.exchange.ExchangeServer
import standin.exchange.Funds
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class DepositWithdrawTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /** From the assets tab's action (asset_deposit or asset_withdraw), the coin chosen in the chooser (once listed, after listed()), and the screen it opens. */
    private inline fun <reified T : Activity> chooseCoin(action: Int, coin: String, listed: () -> Unit = {}): T {
        val main = launchMain()
        spotPage(main).findViewById<View>(action).performClick()
        val chooser = main.nextScreen<SelectCoinNewActivity>()
        val coins = chooser.findViewById<RecyclerView>(R.id.rv_coin)
        // The chooser must list exactly these three coins before any click, so the row index taken
        // below matches the screen. This wait also fixes when listed() runs: after the chooser has
        // loaded, but before the coin's screen asks the exchange for anything.
        waitUntil { coins.rows(R.id.tv_market_coin) == listOf("BTC", "ETH", "USDT") }
        listed()
        // The row is found by its position among the shown names. A coin that is not listed gives
        // index -1, getChildAt then returns null, and the click throws.
        coins.getChildAt(coins.rows(R.id.tv_market_coin).indexOf(coin)).performClick()
        return chooser.nextScreen<T>()
    }

    @Test
    fun aDepositShowsTheCoinsAddressAsTextAndQrCodeAndCopiesIt() {
        val user = ExchangeServer.accounts.user(signIn("13800001502"))
        val deposit = chooseCoin<RechargeActivity>(R.id.asset_deposit, "ETH")
        val address = ExchangeServer.funds.depositAddress(user.id, "ETH")
        val shown = deposit.findViewById<TextView>(R.id.tv_recharge_address)
        waitUntil { shown.text.toString() == address }
        assertEquals("ETH", deposit.findViewById<TextView>(R.id.tv_coin).text.toString())
        assertNotNull(deposit.findViewById<ImageView>(R.id.iv_address_qr_code).drawable)

        // Copying goes through the system clipboard, so the test reads back the primary clip's
        // first item and the snackbar that confirms the copy.
        deposit.findViewById<View>(R.id.stv_copy_address).performClick()
        val clipboard = deposit.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(address, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(deposit.getString(R.string.toast_copy_addr_suc), deposit.snackbar())
    }

    @Test
    fun aDepositWhoseAddressIsRefusedShowsNoAddressAndCopiesNothing() {
        val token = signIn("13800001510")
        // the session ends at the exchange (signed out on another device) while the coins are listed
        val deposit = chooseCoin<RechargeActivity>(R.id.asset_deposit, "ETH") { ExchangeServer.accounts.logout(token) }
        // The refusal reaches the screen as the exchange's own message. After it, the address text
        // reads "---" and the QR image is hidden.
        waitUntil { deposit.snackbar() == "please log in" }
        assertEquals("---", deposit.findViewById<TextView>(R.id.tv_recharge_address).text.toString())
        assertEquals(View.INVISIBLE, deposit.findViewById<ImageView>(R.id.iv_address_qr_code).visibility)

        // With no address loaded, copy leaves primaryClip null and shows the failure toast instead
        // of the success one.
        deposit.findViewById<View>(R.id.stv_copy_address).performClick()
        val clipboard = deposit.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertNull(clipboard.primaryClip)
        assertEquals(deposit.getString(R.string.toast_copy_addr_failed), deposit.snackbar())
    }

    /** A user with 1 BTC in the spot account, a funds password and a saved BTC address. */
    private fun withdrawer(phone: String): Accounts.User = ExchangeServer.accounts.user(signIn(phone)).also {
        // The funds password is set directly on the exchange's user object, so confirmWith can
        // type "135790" as the right password and "000000" as a wrong one.
        it.capitalPword = "135790"
        // Every withdrawal check is measured against this 1 BTC. For example, 0.2 plus the 0.0005
        // fee leaves 0.7995.
        ExchangeServer.funds.receive(it.id, "BTC", "1")
        ExchangeServer.funds.addAddress(it.id, "BTC", "bc1qcoldwallet", "Cold wallet", false)
    }

    /** The withdrawal screen of BTC with the saved address picked from the address book and the amount typed. */
    private fun withdrawalOf(amount: String): NewVersionWithdrawNewActivity {
        val withdraw = chooseCoin<NewVersionWithdrawNewActivity>(R.id.asset_withdraw, "BTC")
        // Waiting for the available amount means the balance has loaded before the withdraw click
        // checks the amount against it.
        waitUntil { withdraw.findViewById<TextView>(R.id.tv_available).text.isNotEmpty() }
        withdraw.findViewById<View>(R.id.tv_address).performClick()
        // Robolectric only records this start for a result. The test therefore builds the address
        // book itself from the same intent, clicks its single row, and hands the book's result
        // code and intent back through receiveResult.
        val pick = shadowOf(withdraw).nextStartedActivityForResult
        val book = Robolectric.buildActivity(WithdrawAddressnewActivity::class.java, pick.intent).setup().get()
        val addresses = book.findViewById<RecyclerView>(R.id.rv_address)
        waitUntil { addresses.rows(R.id.tv_address_tag) == listOf("bc1qcoldwallet") }
        addresses.getChildAt(0).performClick()
        shadowOf(withdraw).receiveResult(pick.intent, shadowOf(book).resultCode, shadowOf(book).resultIntent)
        assertEquals("bc1qcoldwallet", withdraw.findViewById<TextView>(R.id.tv_address).text.toString())
        withdraw.findViewById<EditText>(R.id.et_amount).setText(amount)
        withdraw.findViewById<View>(R.id.cbtn_withdraw).performClick()
        return withdraw
    }

    /** Confirms the withdrawal with the funds password typed in the password dialog, after the first steps on the confirm screen. */
    private fun confirmWith(withdraw: Activity, password: String, first: ConfirmWithdrawActivity.() -> Unit = {}): ConfirmWithdrawActivity {
        val confirm = withdraw.nextScreen<ConfirmWithdrawActivity>()
        // first runs on the confirm screen before anything is clicked, so a test can check fields
        // or flip the trust switch while the withdrawal is still unsent.
        confirm.first()
        confirm.findViewById<View>(R.id.cbtn_confirm).performClick()
        // single() requires exactly one dialog to be open. The password goes into the inner
        // EditText of that dialog's PwdSettingView.
        val dialog = confirm.dialogs().single().view!!
        dialog.findViewById<PwdSettingView>(R.id.et_pwd_hint).editText.setText(password)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        return confirm
    }

    @Test
    fun aWithdrawalToAPickedAddressReachesTheExchangeWithTheFundsPasswordAndEndsOnTheSuccessScreen() {
        val user = withdrawer("13800001503")
        val confirm = confirmWith(withdrawalOf("0.2"), "135790")
        assertEquals("bc1qcoldwallet", confirm.findViewById<TextView>(R.id.tv_adr_content).text.toString())
        assertEquals("0.2", confirm.findViewById<TextView>(R.id.tv_amount_content).text.toString())
        // The fee is shown by the screen, not typed. The balance asserted below is 1 − 0.2 −
        // 0.0005 = 0.7995, and trailing zeros are stripped so the stored scale does not matter.
        assertEquals("0.0005", confirm.findViewById<TextView>(R.id.tv_fee_content).text.toString())
        waitUntil { confirm.isFinishing }
        val sent = ExchangeServer.funds.records.single { it.userId == user.id && it.scene == Funds.WITHDRAW }
        // Exactly one withdrawal record exists for this user: coin, address, amount in plain
        // digits, and status 0.
        assertEquals(listOf("BTC", "bc1qcoldwallet", "0.2", "0"), listOf(sent.coin, sent.address, sent.amount.toPlainString(), sent.status.toString()))
        assertEquals(BigDecimal("0.7995"), ExchangeServer.funds.balance(user.id, Funds.NORMAL, "BTC").first.stripTrailingZeros())
        assertEquals(NewVersionSuccessarriveActivity::class.java.name, shadowOf(confirm).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSmallAmountIsShownAndSentInPlainDigitsAndTheTrustSwitchTrustsTheAddress() {
        val user = withdrawer("13800001511")
        val confirm = confirmWith(withdrawalOf("0.0001"), "135790") {
            // Java's Double.toString writes 0.0001 as 1.0E-4, so these asserts would catch
            // exponent notation both on the confirm screen and in the amount the exchange records.
            assertEquals("0.0001", findViewById<TextView>(R.id.tv_amount_content).text.toString())
            // The switch is flipped before confirming. Afterwards, the saved address's trustType
            // reads 1 at the exchange.
            findViewById<Switch>(R.id.switch_trust_adr).performClick()
        }
        waitUntil { confirm.isFinishing }
        val sent = ExchangeServer.funds.records.single { it.userId == user.id && it.scene == Funds.WITHDRAW }
        assertEquals("0.0001", sent.amount.toPlainString())
        assertEquals(1, ExchangeServer.funds.addresses(user.id, "BTC").single().trustType)
    }

    @Test
    fun aWithdrawalIsRefusedOnTheDeviceWhenAmountAndFeeExceedTheBalanceAndAtTheExchangeWithAWrongFundsPassword() {
        val user = withdrawer("13800001504")
        // 0.9999 plus the 0.0005 fee is 1.0004, which is more than the 1 BTC balance, so the
        // refusal comes from the screen's own check.
        val tooMuch = withdrawalOf("0.9999")
        assertEquals(tooMuch.getString(R.string.withdraw_tip_balance_low), tooMuch.snackbar())
        // Started activities are popped until none remain. The only one is the address book opened
        // by withdrawalOf, so no confirmation screen was started.
        val started = generateSequence { shadowOf(tooMuch).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals("only the address book, no confirmation", listOf(WithdrawAddressnewActivity::class.java.name), started)

        // 0.5 plus the fee is 0.5005, which fits the balance, so this withdrawal reaches the
        // exchange. There the wrong password is refused: the screen stays open with the exchange's
        // message, and no withdrawal record is written.
        val confirm = confirmWith(withdrawalOf("0.5"), "000000")
        waitUntil { confirm.snackbar() == "funds password is wrong" }
        assertTrue(!confirm.isFinishing)
        assertTrue(ExchangeServer.funds.records.none { it.userId == user.id && it.scene == Funds.WITHDRAW })
    }
}
