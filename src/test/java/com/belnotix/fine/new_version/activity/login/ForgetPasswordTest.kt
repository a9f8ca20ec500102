/*
 * Drives the forgotten-password flow through real screens against the exchange server's accounts.
 * The path runs from the login screen to the account search, then to the code screen, and back to
 * login. Each test starts the server and a fresh AccountScreens in setUp, and tearDown destroys
 * every screen it opened. A screen is reached only through next, which builds the activity its
 * parent last started, so each next must follow the click that starts that screen.
 */
package com.belnotix.fine.new_version.activity.login

import android.widget.EditText
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.snackbar
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordTest {
    private lateinit var screens: AccountScreens
    private val accounts = ExchangeServer.accounts

    @Before
    fun setUp() {
        ExchangeServer.ensureStarted()
        screens = AccountScreens()
    }

    @After
    fun tearDown() = screens.closeAll()

    /** The login screen, and on it "Forgot password?" with the account typed and sent. */
    private fun search(account: String): Pair<NewLoginFragament, NewVersionForgetPwdActivity> {
        // enter2 starts the login screen from the host, and next builds it from the host's last
        // started intent.
        NewLoginFragament.enter2(screens.host)
        val login = screens.next<NewLoginFragament>(screens.host)
        login.click(R.id.tv_forget_pwd)
        val forget = screens.next<NewVersionForgetPwdActivity>(login)
        forget.type(R.id.cet_view1, account)
        forget.click(R.id.cubtn_view)
        return login to forget
    }

    private fun NewPhoneVerificationActivity.submit(code: String, password: String) {
        findViewById<EditText>(R.id.et_code).setText(code)
        type(R.id.pws_view, password)
        click(R.id.cubtn_view)
    }

    @Test
    fun aNewPasswordSetWithTheCodeSentToThePhoneLogsIn() {
        // The account must exist first, so a code is sent to the number and handed straight to
        // register.
        accounts.register("+86", "13700000020", "", "secret020", "", accounts.sendCode("13700000020"))
        val (login, forget) = search("13700000020")
        // A found account finishes both the login screen and the search screen before the code
        // screen opens.
        waitUntil { login.isFinishing && forget.isFinishing }
        val verify = screens.next<NewPhoneVerificationActivity>(forget)
        verify.click(R.id.tv_send_code)
        waitUntil { accounts.codeFor("13700000020") != null }
        // The code is read back from the server's accounts, so the test types the same code that
        // tv_send_code had sent.
        verify.submit(accounts.codeFor("13700000020")!!, "secret021")
        waitUntil { verify.isFinishing }

        val again = screens.next<NewLoginFragament>(verify)
        assertEquals(again.getString(R.string.common_tip_editSuccess), again.snackbar())
        assertEquals("13700000020", again.text(R.id.ce_account))
        again.type(R.id.pws_view, "secret021")
        again.click(R.id.cbtn_view)
        waitUntil { again.isFinishing }
        // The new password worked only if the token LoginManager kept belongs to this number.
        assertEquals("13700000020", accounts.user(LoginManager.getInstance().token).mobileNumber)
    }

    @Test
    fun anUnknownAccountAWeakPasswordAndAWrongCodeAreRefused() {
        accounts.register("+86", "", "bo@mail.example", "secret022", "", accounts.sendCode("bo@mail.example"))
        val (_, unknown) = search("cy@mail.example")
        // An unknown account stays on the search screen and shows the server's message.
        waitUntil { unknown.snackbar() == "account is not registered" }

        val (_, forget) = search("bo@mail.example")
        waitUntil { forget.isFinishing }
        val verify = screens.next<NewPhoneVerificationActivity>(forget)
        verify.click(R.id.tv_send_code)
        waitUntil { accounts.codeFor("bo@mail.example") != null }
        // A five-character password is refused on the screen itself, before the wrong code ever
        // reaches the server.
        verify.submit("000000", "short")
        assertEquals(verify.getString(R.string.login_tip_passwordRequire), verify.error(R.id.pws_view))
        verify.submit("000000", "secret023")
        waitUntil { verify.snackbar() == "verification code is wrong" }
        // The last step logs in with the original password after both refusals.
        accounts.login("bo@mail.example", "secret022")
    }
}
