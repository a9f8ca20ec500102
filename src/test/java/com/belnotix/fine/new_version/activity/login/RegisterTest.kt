/*
 * Covers signing up by phone and by email through NewRegisterActivity, NewVersionRegisterActivity
 * and the code screen. It also covers the checks that both the form and the exchange server make.
 * Each test starts the server and a fresh AccountScreens, and tearDown destroys the screens.
 * Checks made by the form are read at once from the snackbar or an error line. Answers from the
 * server are awaited with waitUntil. The final state is checked by logging in on the server's
 * accounts and reading the user back.
 */
package com.belnotix.fine.new_version.activity.login

import android.widget.EditText
import com.belnotix.fine.R
import com.belnotix.fine.dialogs
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.snackbar
import com.belnotix.fine.ui.activity.SelectAreaActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private lateinit var screens: AccountScreens
    private val accounts = ExchangeServer.accounts

    @Before
    fun setUp() {
        ExchangeServer.ensureStarted()
        screens = AccountScreens()
    }

    @After
    fun tearDown() = screens.closeAll()

    /** The sign-up screen, as the login screen's "Sign up" opens it. */
    private fun signUp(): NewRegisterActivity {
        // Login is opened from the host, and its sign-up link starts the form that next builds.
        NewLoginFragament.enter2(screens.host)
        val login = screens.next<NewLoginFragament>(screens.host)
        login.click(R.id.tv_to_register)
        return screens.next(login)
    }

    /** Fills the form (phone, code, password twice, invitation, agreement) and sends it. */
    private fun NewRegisterActivity.submit(phone: String, code: String, password: String = "secret100", invitation: String = "") {
        type(R.id.cet_view, phone)
        type(R.id.register_code, code)
        type(R.id.cet_pwd_view, password)
        type(R.id.cet_pwd_again_view, password)
        type(R.id.cet_pwd_invite_code_view, invitation)
        // The agreement is a checkbox, so each submit toggles it rather than setting it.
        click(R.id.cb_register_agree)
        click(R.id.cub_view)
    }

    @Test
    fun aPhoneSignsUpWithTheCodeSentToItAndAnInvitation() {
        // The inviter is registered first so that its invite code exists to be typed.
        val inviter = accounts.register("+86", "13700000010", "", "secret010", "", accounts.sendCode("13700000010"))!!
        val register = signUp()
        register.type(R.id.cet_view, "13700000011")
        register.click(R.id.register_getcode)
        // The code is read only after the screen reports that it was sent.
        waitUntil { register.snackbar() == register.getString(R.string.login_tip_didSendCode) }
        register.submit("13700000011", accounts.codeFor("13700000011")!!, "secret011", inviter.inviteCode)
        waitUntil { register.isFinishing }
        assertEquals(register.getString(R.string.register_phone_success), register.snackbar())
        val user = accounts.user(accounts.login("13700000011", "secret011"))
        // The invitation ties the new user to the inviter through invitedCode.
        assertEquals(inviter.inviteCode, user.invitedCode)
        assertEquals("+86", user.countryCode)
    }

    @Test
    fun anEmailSignsUpInTwoStepsThroughTheCodeScreen() {
        // The email form is opened directly, and tv_mail_or_phone_register switches the form
        // between phone and email.
        NewVersionRegisterActivity.enter2(screens.host)
        val register = screens.next<NewVersionRegisterActivity>(screens.host)
        register.click(R.id.tv_mail_or_phone_register)
        register.type(R.id.cet_view, "ann@mail.example")
        register.click(R.id.cub_view)
        // The email form takes only the address. Finishing hands the address to the code screen,
        // where the code and password are entered.
        waitUntil { register.isFinishing }
        val verify = screens.next<NewPhoneVerificationActivity>(register)
        assertEquals("ann@mail.example", verify.text(R.id.tv_account))
        verify.click(R.id.tv_send_code)
        waitUntil { accounts.codeFor("ann@mail.example") != null }
        verify.findViewById<EditText>(R.id.et_code).setText(accounts.codeFor("ann@mail.example"))
        verify.type(R.id.pws_view, "secret012")
        verify.click(R.id.cubtn_view)
        waitUntil { verify.isFinishing }
        // Login opens with the address already filled in.
        assertEquals("ann@mail.example", screens.next<NewLoginFragament>(verify).text(R.id.ce_account))
        assertEquals("ann@mail.example", accounts.user(accounts.login("ann@mail.example", "secret012")).email)
    }

    @Test
    fun thePickedCountrysCodeFillsThePrefixAndItsNumbersAreTaken() {
        val register = signUp()
        register.type(R.id.cet_view, "7700900123")
        register.click(R.id.register_getcode)
        // The same number is refused before a country is picked and taken after United Kingdom +44
        // is picked.
        assertEquals(register.getString(R.string.phone_num_wrong), register.snackbar())

        // On this form pws_view opens the country list.
        register.click(R.id.pws_view)
        val areas = screens.next<SelectAreaActivity>(register)
        areas.type(R.id.et_search, "king")
        val list = areas.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_area)
        // The filtered list is awaited until one row, the only match for king, is left.
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // Picking the row fills et_area with the country's name and its code.
        assertEquals("United Kingdom +44", register.findViewById<EditText>(R.id.et_area).text.toString())

        register.type(R.id.cet_view, "7700900123")
        register.click(R.id.register_getcode)
        waitUntil { register.snackbar() == register.getString(R.string.login_tip_didSendCode) }
    }

    @Test
    fun theFormRefusesAWeakOrUnmatchedPasswordAWrongNumberNoCodeAndNoAgreement() {
        val register = signUp()
        // The password "short" is refused by the password rule and shown on the password view's
        // error line.
        register.submit("13700000013", "", "short")
        assertEquals(register.getString(R.string.login_tip_passwordRequire), register.error(R.id.cet_pwd_view))
        // The repeat is typed before a different password, so the two fields disagree.
        register.type(R.id.cet_pwd_again_view, "secret014")
        register.type(R.id.cet_pwd_view, "secret013")
        register.click(R.id.cub_view)
        assertEquals(register.getString(R.string.login_tip_passwordNotMatch), register.error(R.id.cet_pwd_again_view))
        register.submit("12345", "")
        assertEquals(register.getString(R.string.phone_num_wrong), register.snackbar())
        register.submit("13700000013", "")
        assertEquals(register.getString(R.string.login_tip_inputCode), register.snackbar())
        register.submit("13700000013", "123456")
        // This is the fourth submit, so the agreement toggled on, off, on and off. It ends
        // unticked, and the form asks for it.
        assertEquals(register.getString(R.string.register_please_check_Privacy_Policy), register.snackbar())
        register.click(R.id.tv_mail_or_phone_register)
        register.submit("ann.mail.example", "")
        assertEquals(register.getString(R.string.toast_email_error), register.text(R.id.tv_error_msg2))
        // None of these refusals asked the server for a code.
        assertNull(accounts.codeFor("13700000013"))
    }

    @Test
    fun theExchangeRefusesAWrongCodeAnUnknownInvitationAndATakenNumber() {
        // 13700000015 is taken, and 13700000016 gets a code so that both a wrong and a right code
        // can be tried.
        accounts.register("+86", "13700000015", "", "secret015", "", accounts.sendCode("13700000015"))
        accounts.sendCode("13700000016")
        val register = signUp()
        register.submit("13700000016", "000000")
        waitUntil { register.snackbar() == "verification code is wrong" }
        // This click offsets the click inside submit, so the agreement is ticked again when the
        // form is sent.
        register.click(R.id.cb_register_agree)
        register.submit("13700000016", accounts.codeFor("13700000016")!!, invitation = "NOPE")
        waitUntil { register.snackbar() == "invitation code is unknown" }

        register.click(R.id.cb_register_agree)
        register.submit("13700000015", "123456")
        // A taken number is answered with a single dialog rather than a snackbar. Its confirm
        // button leads to login with the number filled in.
        val dialog = register.dialogs().single().view!!
        assertEquals(register.getString(R.string.registered_dialog_phone_msg), dialog.findViewById<android.widget.TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<android.view.View>(R.id.tv_confirm_btn).performClick()
        assertEquals("13700000015", screens.next<NewLoginFragament>(register).text(R.id.ce_account))
    }
}
