/*
 * Sets and checks a gesture password on GesturesPasswordActivity, drawing through
 * AccountScreens.draw. Each test signs a new number in by hand, writing the token, the password
 * and the user into LoginManager. It then opens the gesture screen with type 0 to set a gesture
 * and type 1 to unlock. A gesture is kept only when the second drawing matches the first. The kept
 * value is then compared on the server, in the stored user and in LoginManager.
 */
package com.belnotix.fine.new_version.activity.login

import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.utils.EncryptUtils
import com.belnotix.fine.waitUntil
import com.google.gson.Gson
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
class GesturesPasswordTest {
    private lateinit var screens: AccountScreens
    private val accounts = ExchangeServer.accounts

    @Before
    fun setUp() {
        ExchangeServer.ensureStarted()
        screens = AccountScreens()
    }

    @After
    fun tearDown() = screens.closeAll()

    /** Signs the phone's user in as the login screen leaves it: the session's token and the user kept. */
    private fun signedIn(phone: String): String {
        accounts.register("+86", phone, "", "secret030", "", accounts.sendCode(phone))
        val token = accounts.login(phone, "secret030")
        LoginManager.getInstance().saveLogin(token, "secret030")
        // The server's user is turned into JSON and read back as UserInfoData, so the stored user
        // carries the fields the server returned.
        LoginManager.getInstance().saveUserInfo(Gson().fromJson(Gson().toJson(accounts.user(token)), UserInfoData::class.java))
        return token
    }

    private fun open(type: Int, token: String, isVerify: Boolean, isFromSetting: Boolean): GesturesPasswordActivity {
        // The fifth argument is false in every call through this helper. isVerify and
        // isFromSetting are what differ between setting a gesture and unlocking.
        GesturesPasswordActivity.start(screens.host, type, token, isVerify, false, isFromSetting)
        return screens.next(screens.host)
    }

    @Test
    fun aGestureDrawnTwiceIsSavedAndThenUnlocks() {
        val token = signedIn("13700000030")
        val set = open(0, token, false, true)
        set.draw(1, 2, 3, 6, 9)
        assertEquals(set.getString(R.string.safety_action_confrimGesturePassword), set.text(R.id.tv_tip))
        set.draw(1, 2, 3, 6, 9)
        waitUntil { set.isFinishing }
        // The expected value is EncryptUtils.encrypt of a fixed prefix, the user's id and the
        // nodes in drawing order. Here the nodes 1, 2, 3, 6 and 9 give 12369.
        val kept = EncryptUtils.encrypt("jys20170921" + accounts.user(token).id + "12369")
        assertEquals(kept, accounts.user(token).gesturePwd)
        assertEquals(kept, LoginManager.getInstance().userInfo.gesturePwd)
        assertEquals(kept, LoginManager.getInstance().gesturePwd)

        // Unlocking passes no token, yet the title must still show the signed-in number.
        val unlock = open(1, "", true, false)
        assertEquals("13700000030", unlock.text(R.id.tv_title))
        // There is no waitUntil, because draw already idles the main looper for a second, and a
        // matching gesture has finished the screen by then.
        unlock.draw(1, 2, 3, 6, 9)
        assertTrue(unlock.isFinishing)
    }

    @Test
    fun aDifferentSecondDrawingOrAWrongUnlockIsRefused() {
        val token = signedIn("13700000031")
        val set = open(0, token, false, true)
        set.draw(1, 4, 7)
        // A different second drawing sends the screen back to a first drawing. That is why drawing
        // 1, 5, 9 again is then asked to be confirmed.
        set.draw(1, 5, 9)
        assertEquals(set.getString(R.string.login_tip_gestureNotMatch), set.text(R.id.tv_tip))
        set.draw(1, 5, 9)
        assertEquals(set.getString(R.string.safety_action_confrimGesturePassword), set.text(R.id.tv_tip))
        // The gesture was never confirmed, so the server still holds an empty value.
        assertEquals("", accounts.user(token).gesturePwd)

        val unlock = open(1, "", true, false)
        unlock.draw(3, 5, 7)
        assertEquals(unlock.getString(R.string.gesture_pass_error), unlock.text(R.id.tv_tip))
        assertFalse(unlock.isFinishing)
        // A wrong drawing keeps the grid shown and the screen open.
        assertEquals(View.VISIBLE, unlock.findViewById<View>(R.id.fl_gesture).visibility)
    }
}
