/*
 * Drives the OTC payment methods screen, reached through the security settings, against the
 * exchange server. openPaymentMethods returns the screen's controller, so a test can pause and
 * resume it, which reloads the list. add goes through the chooser screen, picking a kind by its
 * title and typing the form fields. Each test checks what the screen lists and, through methods,
 * what the server holds: each method's kind and whether it is on. Screens left open are closed
 * after each test.
 */
package com.belnotix.fine.otc

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.nextController
import com.belnotix.fine.nextScreen
import com.belnotix.fine.otc.activity.OTCChangePaymentActivity
import com.belnotix.fine.otc.activity.PaymentInfoActivity
import com.belnotix.fine.otc.activity.PaymentMethodActivity
import com.belnotix.fine.rows
import com.belnotix.fine.snackbar
import com.belnotix.fine.snackbars
import com.belnotix.fine.tap
import com.belnotix.fine.ui.newi.SafetySettingActivity
import com.belnotix.fine.ui.newi.main1.PersonalInfoActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.exchange.ExchangeServer

/** The user's OTC payment methods, reached from the security settings: added, shown, turned off and on, removed. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsTest {
    @After
    fun stopScreens() = closeScreens()

    private val otc = ExchangeServer.otc

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /**
     * Returns the names of the listed methods, top to bottom.
     */
    private fun PaymentMethodActivity.names() = findViewById<RecyclerView>(R.id.rv_payment).rows(R.id.tv_payment_name)

    /** The payment methods' screen, opened from the security settings of the launcher's user. */
    private fun openPaymentMethods(): ActivityController<PaymentMethodActivity> {
        // The payment methods screen is the activity that the security settings start when their
        // payment row is tapped.
        val main = launchMain()
        SafetySettingActivity.enter2(main)
        val security = main.nextScreen<SafetySettingActivity>()
        security.findViewById<View>(R.id.rl_edit_payway).tap()
        return security.nextController()
    }

    /** Adds a payment method of that title through the title's add icon, with the fields of the form typed. */
    private fun PaymentMethodActivity.add(title: String, vararg fields: Pair<Int, String>): OTCChangePaymentActivity {
        findViewById<View>(R.id.iv_right).tap()
        val chooser = nextScreen<OTCChangePaymentActivity>()
        val kinds = chooser.findViewById<RecyclerView>(R.id.rv_choices)
        // The kinds come from the server, so the row is looked up by its title only once the list
        // contains them.
        waitUntil { kinds.rows(R.id.tv_fiat_currency).isNotEmpty() }
        kinds.getChildAt(kinds.rows(R.id.tv_fiat_currency).indexOf(title)).tap()
        // Each pair is a field's view id and the text typed into that field.
        fields.forEach { (id, text) -> chooser.findViewById<EditText>(id).setText(text) }
        chooser.findViewById<View>(R.id.btn_add_payment).tap()
        // The chooser is returned so the test can wait for it to close or read its snackbar.
        return chooser
    }

    /**
     * Describes each method the server holds as its kind followed by its on flag, for example
     * "otc.payment.alipay 1".
     */
    private fun methods(token: String) = otc.paymentMethods(token).map { "${it["payment"]} ${it["isOpen"]}" }

    @Test
    fun aPaymentMethodIsAddedShownAndRemovedWithTheSmsCode() {
        // A nickname is set because, without one, adding a method first asks for it.
        val token = signIn("13700000801", fundPassword = "Fund1234", nickName = "Lin")
        val controller = openPaymentMethods()
        val screen = controller.get()
        val chooser = screen.add("Bank transfer", R.id.et_user_name to "Lin Hua", R.id.et_account to "6222 0001",
            R.id.et_bank_name to "ICBC", R.id.et_bank_of_deposit to "Haidian")
        waitUntil { chooser.isFinishing }
        val wallet = screen.add("Alipay", R.id.et_user_name to "Lin Hua", R.id.et_account to "lin@example.com")
        waitUntil { wallet.isFinishing }
        // Pausing and resuming the screen makes it load the list again, now with both new methods.
        controller.pause().resume()
        // A bank transfer row is named by its bank; the other row is named by its kind.
        waitUntil { screen.names() == listOf("ICBC", "Alipay") }

        // a row shows the method's holder and account
        screen.findViewById<RecyclerView>(R.id.rv_payment).getChildAt(1).tap()
        val info = screen.nextScreen<PaymentInfoActivity>()
        // Row 1 is the second method added, and its info screen shows that method's holder and
        // account.
        assertEquals(listOf("Lin Hua", "lin@example.com"), listOf(R.id.tv_username, R.id.tv_pay_account).map { info.findViewById<TextView>(it).text.toString() })

        // a long press removes it once confirmed with the SMS code
        screen.findViewById<RecyclerView>(R.id.rv_payment).getChildAt(1).performLongClick()
        // Removing a method takes two dialogs: a confirmation, then a code sent by SMS, which the
        // test reads back from the server.
        screen.lastDialog().view!!.findViewById<View>(R.id.tv_confirm_btn).tap()
        val codes = screen.lastDialog().view!!
        val phone = codes.findViewById<View>(R.id.cv_content_phone)
        phone.findViewById<View>(R.id.tv_send_code).tap()
        waitUntil { ExchangeServer.accounts.codeFor("13700000801") != null }
        phone.findViewById<EditText>(R.id.et_code).setText(ExchangeServer.accounts.codeFor("13700000801"))
        codes.findViewById<View>(R.id.tv_confirm).tap()
        waitUntil { screen.names() == listOf("ICBC") }
        // Only the bank transfer remains on the server, and it is still on.
        assertEquals(listOf("otc.payment.domestic.bank.transfer 1"), methods(token))
    }

    @Test
    fun aMethodIsTurnedOffAndOnButTheLastOneAndTheLastOneOnStay() {
        val token = signIn("13700000802", fundPassword = "Fund1234", nickName = "Lin")
        otc.addPayment(token, "otc.payment.alipay", "Lin Hua", "lin@example.com", "", "")
        val controller = openPaymentMethods()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_payment)
        waitUntil { screen.names() == listOf("Alipay") }
        list.getChildAt(0).performLongClick()
        // The only method cannot be removed: the long press shows a limit error instead of a
        // dialog.
        assertEquals(screen.getString(R.string.otc_tip_paymentLimitError), screen.snackbar())

        otc.addPayment(token, "otc.payment.wxpay", "Lin Hua", "lin_wx", "", "")
        controller.pause().resume()
        waitUntil { screen.names() == listOf("Alipay", "WeChat Pay") }
        list.getChildAt(1).findViewById<CompoundButton>(R.id.cb_payment_open).tap()
        // The switch turns the second method off on the server while the first stays on.
        waitUntil { methods(token) == listOf("otc.payment.alipay 1", "otc.payment.wxpay 0") }
        controller.pause().resume()
        // the switch shows off at once: the list loaded again is what the press is checked against
        waitUntil { screen.paymentActivation.size == 1 && !list.getChildAt(1).findViewById<CompoundButton>(R.id.cb_payment_open).isChecked }
        // The only method still on cannot be removed either. The different error this gives is
        // looked for among all the snackbars, not just the latest one.
        list.getChildAt(0).performLongClick()
        assertTrue(screen.getString(R.string.otc_tip_paymentLimitActiveError) in screen.snackbars())
        list.getChildAt(1).findViewById<CompoundButton>(R.id.cb_payment_open).tap()
        // Tapping the same switch turns the method back on.
        waitUntil { methods(token) == listOf("otc.payment.alipay 1", "otc.payment.wxpay 1") }
    }

    @Test
    fun theFormNeedsTheHolderAndAccountAndABankTransferItsBank() {
        val token = signIn("13700000803", fundPassword = "Fund1234", nickName = "Lin")
        otc.addPayment(token, "otc.payment.alipay", "Lin Hua", "lin@example.com", "", "")
        val screen = openPaymentMethods().get()
        waitUntil { screen.names() == listOf("Alipay") }
        // the methods bound already are not offered again
        screen.findViewById<View>(R.id.iv_right).tap()
        val kinds = screen.nextScreen<OTCChangePaymentActivity>().findViewById<RecyclerView>(R.id.rv_choices)
        // The chooser offers only the kinds that are not bound yet.
        waitUntil { kinds.rows(R.id.tv_fiat_currency) == listOf("WeChat Pay", "Bank transfer") }

        val chooser = screen.add("Bank transfer", R.id.et_user_name to "Lin Hua", R.id.et_account to "6222 0001")
        // A bank transfer without the bank and branch fields is refused with this message, so the
        // chooser stays open.
        waitUntil { chooser.snackbar() == "the bank and the branch are needed" }
        chooser.findViewById<EditText>(R.id.et_user_name).setText("")
        chooser.findViewById<View>(R.id.btn_add_payment).tap()
        // Clearing the holder as well produces the holder-and-account message instead.
        waitUntil { chooser.snackbar() == "the holder and the account are needed" }
        // Neither attempt added anything on the server.
        assertEquals(listOf("otc.payment.alipay 1"), methods(token))
    }

    @Test
    fun addingAsksForTheNicknameFirst() {
        signIn("13700000804", fundPassword = "Fund1234")
        val screen = openPaymentMethods().get()
        screen.findViewById<View>(R.id.iv_right).tap()
        // Without a nickname, the add icon starts no screen. It shows a dialog instead, and the
        // dialog's button leads to the personal information screen.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        screen.lastDialog().view!!.findViewById<View>(R.id.tv_goto_set).tap()
        assertEquals(PersonalInfoActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
