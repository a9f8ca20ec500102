/*
 * Checks the nickname flow on the personal info screen against ExchangeServer. Each test signs in,
 * opens PersonalInfoActivity from main, and enters a nickname through the dialog that the nickname
 * row shows. The shown nickname and the one stored on the exchange are compared only after
 * waiting, because saving is asynchronous. Once a nickname is set, tapping the row opens no
 * dialog, so it cannot be edited there.
 */
package com.belnotix.fine.ui.newi.main1

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.nextScreen
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.tap
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /**
     * start launches the screen from main, and nextScreen returns the started activity.
     */
    private fun openInfo(): PersonalInfoActivity {
        val main = launchMain()
        PersonalInfoActivity.start(main)
        return main.nextScreen()
    }

    private fun PersonalInfoActivity.nickname() = findViewById<TextView>(R.id.tv_nickname).text.toString()

    /** Opens the nickname dialog, types the nickname and confirms. */
    private fun PersonalInfoActivity.enterNickname(nickname: String) {
        findViewById<View>(R.id.rl_nickname).tap()
        // The dialog is taken as the last fragment in the manager.
        val dialog = supportFragmentManager.fragments.last().view!!
        dialog.findViewById<EditText>(R.id.enter_nick_name).setText(nickname)
        dialog.findViewById<View>(R.id.tv_confirm).tap()
    }

    @Test
    fun aNicknameIsSetAndShown() {
        val token = signIn("13900000401")
        val info = openInfo()
        // The UID row shows the signed-in user's id.
        assertEquals(LoginManager.getInstance().userInfo.id.toString(), info.findViewById<TextView>(R.id.tv_uid).text.toString())
        assertEquals(info.getString(R.string.personal_text_nicknameNotSet), info.nickname())
        info.enterNickname("fine_user")
        waitUntil { info.nickname() == "fine_user" }
        assertEquals("fine_user", ExchangeServer.accounts.user(token).nickName)
    }

    @Test
    fun aNicknameOutsideTheRuleIsRefusedAndASetOneStays() {
        val token = signIn("13900000402")
        val info = openInfo()
        // ab breaks the nickname rule. A snackbar shows the rule message, no dialog stays visible,
        // and the exchange keeps an empty nickname.
        info.enterNickname("ab")
        assertEquals("不符合昵称规则，请重新输入昵称", info.snackbar())
        assertTrue(info.supportFragmentManager.fragments.none { it.isAdded && it.isVisible })
        assertEquals("", ExchangeServer.accounts.user(token).nickName)

        info.enterNickname("first-name")
        waitUntil { info.nickname() == "first-name" }
        // With a nickname set, tapping the row opens no dialog.
        info.findViewById<View>(R.id.rl_nickname).tap()
        assertTrue(info.supportFragmentManager.fragments.none { it.isAdded && it.isVisible })
    }
}
