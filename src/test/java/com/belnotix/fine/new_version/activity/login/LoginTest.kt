/*
 * Signs in, through the login screen that NewLoginFragament.enter2 opens on an AccountScreens
 * host, accounts registered on ExchangeServer, then checks what LoginManager holds. A successful
 * login must leave four things: a token the exchange maps to the same user, a loginInfo that
 * matches only the right password, no plaintext password in the mmkv.default preferences, and the
 * user's id as an Int. A wrong password must leave the screen open with the exchange's message and
 * an empty token.
 */
package com.belnotix.fine.new_version.activity.login

import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.snackbar
import com.belnotix.fine.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var screens: AccountScreens
    private val accounts = ExchangeServer.accounts

    @Before
    fun setUp() {
        ExchangeServer.ensureStarted()
        // Each test gets a fresh AccountScreens, and tearDown closes every screen it opened.
        screens = AccountScreens()
    }

    @After
    fun tearDown() = screens.closeAll()

    private fun loginScreen(account: String): NewLoginFragament {
        NewLoginFragament.enter2(screens.host, account)
        return screens.next(screens.host)
    }

    @Test
    fun aLoginAfterTheSliderCheckKeepsTheSessionThePasswordAndTheUser() {
        // The code passed to register is the one the exchange's sendCode returns for the same
        // number, so the account exists before the screen opens.
        accounts.register("+86", "13700000001", "", "secret001", "", accounts.sendCode("13700000001"))
        // The verify type is stored before the login screen is created, so the screen reads it as
        // it starts.
        MMKV.defaultMMKV().encode(PublicInfoManager.VERIFY_TYPE, 2)
        val login = loginScreen("13700000001")
        assertEquals("13700000001", login.text(R.id.ce_account))
        login.type(R.id.pws_view, "secret001")
        login.click(R.id.cbtn_view)
        waitUntil { login.isFinishing }

        val token = LoginManager.getInstance().token
        assertEquals("13700000001", accounts.user(token).mobileNumber)
        assertTrue(LoginManager.getInstance().loginInfo.matches("secret001"))
        assertFalse(LoginManager.getInstance().loginInfo.matches("secret002"))
        // the password itself is kept nowhere on the device
        assertTrue(login.getSharedPreferences("mmkv.default", 0).all.values.none { it.toString().contains("secret001") })
        assertEquals(accounts.user(token).id.toInt(), LoginManager.getInstance().userInfo.id)
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheExchangesMessage() {
        accounts.register("+86", "13700000002", "", "secret002", "", accounts.sendCode("13700000002"))
        val login = loginScreen("13700000002")
        login.type(R.id.pws_view, "secret999")
        login.click(R.id.cbtn_view)
        // The snackbar carries the exchange's own wording rather than a local string resource.
        waitUntil { login.snackbar() == "account or password is wrong" }
        assertEquals("account or password is wrong", login.snackbar())
        assertFalse(login.isFinishing)
        assertEquals("", LoginManager.getInstance().token)
    }
}
