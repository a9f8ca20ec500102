/*
 * Covers the withdrawal address book and the payee list through their screens, then checks what
 * the ExchangeServer funds store saved for the signed-in user. Turning on an address's trust
 * switch brings up a code dialog that needs the SMS code. The test reads that code back from the
 * server's accounts and enters it. Lists built from stored records are refreshed by pausing and
 * resuming the host activity after a form finishes.
 */
package com.belnotix.fine.new_version.activity.asset

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.dialogs
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.ui.activity.ScanningActivity
import com.belnotix.fine.waitUntil
import com.google.zxing.client.android.Intents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class AddressBookTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        // Accounts, codes and saved addresses all live on this server, so it must be running
        // before sign-in.
        ExchangeServer.ensureStarted()
    }

    @Test
    fun aTrustedAddressIsSavedWithTheSmsCodeAndAnotherIsAddedFromTheAddressBook() {
        val user = ExchangeServer.accounts.user(signIn("13800001505"))
        val main = launchMain()
        NewVersionAddAddressActivity.enter2(main, "ETH")
        val add = main.nextScreen<NewVersionAddAddressActivity>()
        add.findViewById<EditText>(R.id.et_address).setText("0x52908400098527886E0F7030069857D2E4169EE7")
        add.findViewById<EditText>(R.id.et_address_note).setText("Hardware wallet")
        add.findViewById<Switch>(R.id.switch_trust_adr).performClick()
        add.findViewById<View>(R.id.cbtn_confirm).performClick()
        val codes = add.dialogs().single().view!!
        // the SMS code alone (no email, no funds password), and the confirm button has its word
        assertEquals(listOf(true, false, false), listOf(R.id.rl_phone_layout, R.id.rl_mail_layout, R.id.rl_pwd_layout).map { codes.findViewById<View>(it).isShown })
        assertEquals(add.getString(R.string.common_text_btnConfirm), codes.findViewById<CommonlyUsedButton>(R.id.tv_confirm).content)
        val phone = codes.findViewById<View>(R.id.cv_content_phone)
        phone.findViewById<View>(R.id.tv_send_code).performClick()
        // The code exists on the server only once the send tap has reached it, so its arrival is
        // awaited before it is entered.
        waitUntil { ExchangeServer.accounts.codeFor(user.mobileNumber) != null }
        phone.findViewById<EditText>(R.id.et_code).setText(ExchangeServer.accounts.codeFor(user.mobileNumber))
        codes.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { add.isFinishing }
        val saved = ExchangeServer.funds.addresses(user.id, "ETH").single()
        // A trusted address is stored with trustType 1, which becomes "1" here.
        assertEquals(listOf("0x52908400098527886E0F7030069857D2E4169EE7", "Hardware wallet", "1"), listOf(saved.address, saved.label, saved.trustType.toString()))

        // the address book lists it, and its add button saves another, trusted, without codes
        WithdrawAddressnewActivity.enter4Result(main, "ETH")
        // The book is opened for a result, so it is built from the intent recorded by
        // nextStartedActivityForResult.
        val book = Robolectric.buildActivity(WithdrawAddressnewActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup()
        val rows = book.get().findViewById<RecyclerView>(R.id.rv_address)
        waitUntil { rows.rows(R.id.tv_address_tag) == listOf("0x52908400098527886E0F7030069857D2E4169EE7") }
        // the row's delete icon stays within the row beside the full address
        val delete = rows.getChildAt(0).findViewById<View>(R.id.iv_delete_address)
        // The delete icon must have a width and end inside its row's parent, so a long address
        // does not push it off the row.
        assertTrue(delete.width > 0 && delete.right <= (delete.parent as View).width)
        book.get().findViewById<View>(R.id.iv_right).performClick()
        val another = book.get().nextScreen<NewVersionAddAddressnewActivity>()
        another.findViewById<EditText>(R.id.et_address).setText("0xc0ffee")
        another.findViewById<EditText>(R.id.et_address_note).setText("Exchange")
        another.findViewById<Switch>(R.id.switch_trust_adr).performClick()
        another.findViewById<View>(R.id.cbtn_confirm).performClick()
        // This trusted address is saved without a code dialog, and the form finishes straight
        // away.
        waitUntil { another.isFinishing }
        // The book's list reloads only after a pause and resume, which is what returning from the
        // form does on a device.
        book.pause().resume()
        waitUntil { rows.rows(R.id.tv_default_tag) == listOf("Hardware wallet", "Exchange") }
        // Both saved addresses must be trusted.
        assertEquals(listOf(1, 1), ExchangeServer.funds.addresses(user.id, "ETH").map { it.trustType })
    }

    @Test
    fun aScannedCodeFillsTheAddress() {
        ExchangeServer.accounts.user(signIn("13800001509"))
        val main = launchMain()
        NewVersionAddAddressnewActivity.enter2(main, "BTC", false)
        val add = main.nextScreen<NewVersionAddAddressnewActivity>()
        add.findViewById<View>(R.id.iv_scanner).performClick()
        val scan = shadowOf(add).nextStartedActivityForResult
        assertEquals(ScanningActivity::class.java.name, scan.intent.component!!.className)
        // The scanner's result is handed back under the zxing Scan.RESULT extra, and it must land
        // in the address field.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "bc1qscanned"))
        assertEquals("bc1qscanned", add.findViewById<EditText>(R.id.et_address).text.toString())
    }

    @Test
    fun aTrustedAddressWithAWrongCodeIsRefusedAndNotSaved() {
        val user = ExchangeServer.accounts.user(signIn("13800001506"))
        val main = launchMain()
        NewVersionAddAddressActivity.enter2(main, "BTC")
        val add = main.nextScreen<NewVersionAddAddressActivity>()
        add.findViewById<EditText>(R.id.et_address).setText("bc1qtrusted")
        add.findViewById<EditText>(R.id.et_address_note).setText("Mine")
        add.findViewById<Switch>(R.id.switch_trust_adr).performClick()
        add.findViewById<View>(R.id.cbtn_confirm).performClick()
        val codes = add.dialogs().single().view!!
        // The code is typed without tapping send, and the server answers with a wrong-code
        // snackbar.
        codes.findViewById<View>(R.id.cv_content_phone).findViewById<EditText>(R.id.et_code).setText("111111")
        codes.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { add.snackbar() == "verification code is wrong" }
        assertTrue(!add.isFinishing)
        // A refused code must keep the form open and leave nothing saved for BTC.
        assertTrue(ExchangeServer.funds.addresses(user.id, "BTC").isEmpty())
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun aPayeeIsAddedMadeTheDefaultAndDeleted() {
        val user = ExchangeServer.accounts.user(signIn("13800001507"))
        val main = launchMain()
        WithdrawPayeeActivity.enter4Result(main)
        val payees = Robolectric.buildActivity(WithdrawPayeeActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup()
        val rows = payees.get().findViewById<RecyclerView>(R.id.rv_address)
        // Each loop pass adds one payee through the form and then resumes the list so that the new
        // row appears.
        for ((first, account) in listOf("Ada" to "DE0001", "Alan" to "GB0002")) {
            payees.get().findViewById<View>(R.id.iv_right).performClick()
            val form = payees.get().nextScreen<NewVersionAddpayeeAddressActivity>()
            form.findViewById<EditText>(R.id.et_first_name).setText(first)
            form.findViewById<EditText>(R.id.et_last_name).setText("Payee")
            form.findViewById<EditText>(R.id.et_account_number).setText(account)
            form.findViewById<EditText>(R.id.et_due_bank_name).setText("Bank of Tests")
            form.findViewById<View>(R.id.cbtn_confirm).performClick()
            waitUntil { form.isFinishing }
            payees.pause().resume()
        }
        // Each name shows as last name then first name, as in "Payee Ada".
        waitUntil { rows.rows(R.id.tv_payee_name) == listOf("Payee Ada", "Payee Alan") }
        assertEquals(listOf("DE0001", "GB0002"), rows.rows(R.id.tv_account_number))

        // a row's actions answer the first tap
        rows.getChildAt(1).findViewById<View>(R.id.Set_default_address).performClick()
        waitUntil { rows.rows(R.id.tv_payee_name).firstOrNull() == "Payee Alan" }
        // Payees are stored as addresses with an empty coin, and the first one stored is now the
        // default.
        assertTrue(ExchangeServer.funds.addresses(user.id, "").first().isDefault)

        // After the reorder, row 1 is Ada; deleting it asks for confirmation in a dialog.
        rows.getChildAt(1).findViewById<View>(R.id.delete_text).performClick()
        payees.get().dialogs().single().view!!.findViewById<View>(R.id.tv_confirm_btn).performClick()
        waitUntil { rows.rows(R.id.tv_payee_name) == listOf("Payee Alan") }
        // Payee fields sit in the record's fields map under payeeFirstName.
        assertEquals(listOf("Alan"), ExchangeServer.funds.addresses(user.id, "").map { it.fields["payeeFirstName"] })
    }
}
