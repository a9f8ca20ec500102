/*
 * Checks setting the OTC fund password on OTCFundsPwdActivity against the ExchangeServer. The type
 * helper fills in the nickname and both password fields, then submits. A valid entry opens a
 * ConfirmVerifyDialog, whose SMS code is read from the server and typed back. Only after that
 * confirm does the screen finish and the user's record change.
 */
package com.belnotix.fine.otc

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.otc.activity.OTCFundsPwdActivity
import com.belnotix.fine.ui.dialog.ConfirmVerifyDialog
import com.belnotix.fine.ui.newi.ComGetCodeView
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

/** Setting the OTC fund password, with a nickname for a user who has none, confirmed by an SMS code. */
@RunWith(RobolectricTestRunner::class)
class FundPasswordTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    private fun open(): OTCFundsPwdActivity {
        // The SET flag opens the screen in set mode.
        val intent = Intent(RuntimeEnvironment.getApplication(), OTCFundsPwdActivity::class.java).putExtra(OTCFundsPwdActivity.FLAG, OTCFundsPwdActivity.SET)
        return Robolectric.buildActivity(OTCFundsPwdActivity::class.java, intent).setup().get()
    }

    private fun OTCFundsPwdActivity.type(nickname: String, password: String, again: String) {
        findViewById<EditText>(R.id.activity_otc_nick).setText(nickname)
        findViewById<EditText>(R.id.activity_otc_reset_pass).setText(password)
        findViewById<EditText>(R.id.activity_otc_reset_pass_again).setText(again)
        findViewById<TextView>(R.id.activity_otc_submit_btn).performClick()
        // Idling the main looper lets the dialog fragment's transaction run before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theFundPasswordIsSetWithTheNicknameAndTheSmsCode() {
        val token = signIn("13700000401")
        val screen = open()
        screen.type("Lin", "Fund1234", "Fund1234")
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<ConfirmVerifyDialog>().single()
        val codeView = dialog.dialog!!.findViewById<ComGetCodeView>(R.id.v_smsCode)
        codeView.btnSendCode!!.performClick()
        // Sending the code makes the server record one for the mobile number. The test waits for
        // it and types that code.
        waitUntil { ExchangeServer.accounts.codeFor("13700000401") != null }
        codeView.etCode!!.setText(ExchangeServer.accounts.codeFor("13700000401"))
        dialog.dialog!!.findViewById<TextView>(R.id.btn_confirm).performClick()
        // On success the screen finishes itself.
        waitUntil { screen.isFinishing }
        val user = ExchangeServer.accounts.user(token)
        assertEquals("Lin", user.nickName)
        assertTrue(user.capitalPwordSet)
        // The locally held user info is updated along with the server's record.
        assertTrue(LoginManager.getInstance().userInfo.isCapitalPwordSet)
    }

    @Test
    fun aPasswordTypedDifferentlyOrTooWeakGoesNoFurther() {
        signIn("13700000402")
        val screen = open()
        // Passwords that don't match open no dialog.
        screen.type("Lin", "Fund1234", "Fund4321")
        assertTrue(screen.supportFragmentManager.fragments.none { it is ConfirmVerifyDialog })
        // A password of digits only is refused as too weak, and the screen stays open.
        screen.type("Lin", "12345678", "12345678")
        assertTrue(screen.supportFragmentManager.fragments.none { it is ConfirmVerifyDialog })
        assertFalse(screen.isFinishing)
    }
}
