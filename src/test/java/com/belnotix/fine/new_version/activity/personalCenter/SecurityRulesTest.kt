/*
 * Checks the rules for binding a phone and for changing the login password of a signed-in account.
 * The binding test signs in a phone account and then an email account, and keeps the email
 * account's token. It tries empty fields, a wrong code and the first account's number, and each
 * must be refused with the email account's mobile left empty. The password test types into
 * PwdSettingView edit texts and reads the snackbar after each confirm.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.view.View
import android.widget.EditText
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.nextScreen
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.snackbars
import com.belnotix.fine.tap
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class SecurityRulesTest {
    @After
    fun stopScreens() = closeScreens()

    private val accounts = ExchangeServer.accounts

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    private fun ComVerifyView.type(code: String) = findViewById<EditText>(R.id.et_code).setText(code)

    /** Confirms and waits for the answer the screen shows. */
    private fun BindMobileOrEmailActivity.confirm(): String? {
        // Counting the snackbars first lets the wait end only on a new one, even when it repeats
        // the last text.
        val shown = snackbars().size
        findViewById<View>(R.id.cub_confirm).tap()
        waitUntil { snackbars().size > shown }
        return snackbar()
    }

    @Test
    fun bindingNeedsEveryFieldTheRightCodeAndANumberNotBound() {
        signIn("13900000501")
        val token = signIn("user502@mail.example")
        val main = launchMain()
        BindMobileOrEmailActivity.start(main, 0, "VALIDATION_BIND")
        val bind = main.nextScreen<BindMobileOrEmailActivity>()
        assertEquals(bind.getString(R.string.common_tip_inputAll), bind.confirm())

        val account = bind.findViewById<EditText>(R.id.et_account)
        val code = bind.findViewById<ComVerifyView>(R.id.cv_code)
        account.setText("13900000503")
        // A code is sent to the number so the server has one to compare the wrong code with.
        accounts.sendCode("13900000503")
        code.type("000000")
        assertEquals("verification code is wrong", bind.confirm())

        account.setText("13900000501")
        // The code is right this time, so the refusal can only come from the number being bound
        // already.
        code.type(accounts.sendCode("13900000501"))
        assertEquals("mobile is bound already", bind.confirm())
        assertFalse(bind.isFinishing)
        assertEquals("", accounts.user(token).mobileNumber)
    }

    @Test
    fun aNewPasswordFollowsTheRuleIsRepeatedAndNeedsTheOldOne() {
        signIn("13900000504", "Passw0rd1")
        val main = launchMain()
        SetOrModifyPwdActivity.start(main, "RESET_PWD", "FROM_LOGIN")
        val change = main.nextScreen<SetOrModifyPwdActivity>()
        fun type(id: Int, text: String) = change.findViewById<PwdSettingView>(id).editText.setText(text)
        fun confirm(): String? {
            change.findViewById<View>(R.id.cub_confirm).tap()
            return change.snackbar()
        }
        type(R.id.psv_old_pwd, "Passw0rd1")
        change.findViewById<ComVerifyView>(R.id.cv_code).type(accounts.sendCode("13900000504"))
        type(R.id.psv_new_pwd, "short")
        type(R.id.psv_confirm_pwd, "short")
        // Form checks answer at once, so confirm reads the snackbar without waiting.
        assertEquals(change.getString(R.string.register_tip_passwordRule), confirm())
        type(R.id.psv_new_pwd, "NewPassw0rd")
        assertEquals(change.getString(R.string.register_tip_repeatPasswordError), confirm())

        type(R.id.psv_confirm_pwd, "NewPassw0rd")
        // Only the old password is wrong now, so the refusal comes from the server and is awaited.
        type(R.id.psv_old_pwd, "Wrong0000")
        change.findViewById<View>(R.id.cub_confirm).tap()
        waitUntil { change.snackbar() == "login password is wrong" }
        assertFalse(change.isFinishing)
    }
}
