/*
 * Drives the security settings screen and the screens it opens, for a user signed in on
 * ExchangeServer. Each test checks both what the app shows and what the exchange stores. A test
 * opens SafetySettingActivity from main through enter2, taps a row, fills the next screen or the
 * last shown dialog, and waits for that screen to finish. Verification codes are requested through
 * ComVerifyView and read back from ExchangeServer.accounts. Before re-reading a row's status, the
 * tests pause and resume the controller.
 */
package com.belnotix.fine.ui.newi

import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.login.GesturesPasswordActivity
import com.belnotix.fine.new_version.activity.login.draw
import com.belnotix.fine.new_version.activity.personalCenter.BindMobileOrEmailActivity
import com.belnotix.fine.new_version.activity.personalCenter.NewVerifyActivity
import com.belnotix.fine.new_version.activity.personalCenter.SetOrModifyPwdActivity
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.nextController
import com.belnotix.fine.nextScreen
import com.belnotix.fine.press
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.status
import com.belnotix.fine.tap
import com.belnotix.fine.ui.newi.main1.PersonalInfoActivity
import com.belnotix.fine.waitUntil
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class SafetySettingTest {
    @After
    fun stopScreens() = closeScreens()

    /**
     * The exchange's account store, used to read sent codes and stored user fields. Each test
     * signs in with its own account, so the tests do not share users.
     */
    private val accounts = ExchangeServer.accounts

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /**
     * enter2 starts the screen from main. nextController returns the controller of that started
     * activity, so tests can pause and resume it.
     */
    private fun openSecurity(): ActivityController<SafetySettingActivity> {
        val main = launchMain()
        SafetySettingActivity.enter2(main)
        return main.nextController()
    }

    /** The dialog the screen shows last. */
    private fun SafetySettingActivity.dialog(): View = supportFragmentManager.fragments.last().view!!

    /** Asks the stand-in for a code to the code view's account, and types the code it sent. */
    private fun ComVerifyView.sendAndType(account: String) {
        // The code goes to whatever account the view is set up for. The argument only says where
        // to look for the code.
        findViewById<View>(R.id.tv_send_code).tap()
        // Sending is asynchronous, so this waits until the exchange has recorded a code for the
        // account.
        waitUntil { accounts.codeFor(account) != null }
        findViewById<EditText>(R.id.et_code).setText(accounts.codeFor(account))
    }

    private fun PwdSettingView.type(text: String) = editText.setText(text)

    /** Turns on the phone's fingerprint sensor, with enrolled fingers or not. */
    private fun fingerprints(enrolled: Int) {
        val app = RuntimeEnvironment.getApplication()
        // Both the system feature and a detected sensor are set. enrolled sets how many fingers
        // the sensor reports, and 0 gives a sensor with none.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(enrolled)
        }
    }

    @Test
    fun aPhoneIsBoundWithTheCodeSentToIt() {
        // An email sign-in, so the phone row and the Google verification row both start as not
        // bound.
        signIn("user201@mail.example")
        val controller = openSecurity()
        val security = controller.get()
        assertEquals(security.getString(R.string.not_bound), security.status(R.id.rl_phone))
        assertEquals(security.getString(R.string.not_bound), security.status(R.id.rl_google_verify))
        security.findViewById<View>(R.id.rl_phone).tap()
        val bind = security.nextScreen<BindMobileOrEmailActivity>()
        bind.findViewById<EditText>(R.id.et_account).setText("13900000201")
        bind.findViewById<ComVerifyView>(R.id.cv_code).sendAndType("13900000201")
        bind.findViewById<View>(R.id.cub_confirm).tap()
        // Confirming submits the phone with its code, and the bind screen finishes once that
        // succeeds.
        waitUntil { bind.isFinishing }
        assertEquals("13900000201", LoginManager.getInstance().userInfo.mobileNumber)
        // After pause and resume, the phone row reads edit, and so does the email row.
        controller.pause().resume()
        assertEquals(security.getString(R.string.common_action_edit), security.status(R.id.rl_phone))
        assertEquals(security.status(R.id.rl_phone), security.status(R.id.rl_email))
    }

    @Test
    fun anEmailIsChangedWithTheCodesSentToTheOldAndTheNew() {
        val token = signIn("user202@mail.example")
        val security = openSecurity().get()
        security.findViewById<View>(R.id.rl_email).tap()
        val verify = security.nextScreen<NewVerifyActivity>()
        // The verify screen shows the current email before a change is allowed.
        assertEquals("user202@mail.example", verify.findViewById<TextView>(R.id.tv_account).text.toString())
        verify.findViewById<View>(R.id.cub_change).tap()
        val change = verify.nextScreen<BindMobileOrEmailActivity>()
        // Changing a bound email asks for a second code, sent to the old address.
        assertTrue(change.findViewById<View>(R.id.ll_old_code).isShown)
        change.findViewById<EditText>(R.id.et_account).setText("user202b@mail.example")
        // Two codes are typed: cv_code gets one sent to the new address, and cv_old_code gets one
        // sent to the old address.
        change.findViewById<ComVerifyView>(R.id.cv_code).sendAndType("user202b@mail.example")
        change.findViewById<ComVerifyView>(R.id.cv_old_code).sendAndType("user202@mail.example")
        change.findViewById<View>(R.id.cub_confirm).tap()
        waitUntil { change.isFinishing }
        // The new email is checked in the exchange's record for this token, not on screen.
        assertEquals("user202b@mail.example", accounts.user(token).email)
    }

    @Test
    fun theLoginPasswordIsChangedAfterTheLockIsTold() {
        signIn("13900000203", "Passw0rd1")
        val security = openSecurity().get()
        security.findViewById<View>(R.id.rl_change_pwd).tap()
        // The row first shows a warning whose text mentions 24 hours, and only its confirm button
        // opens the change screen.
        val warning = security.dialog()
        assertTrue(warning.findViewById<TextView>(R.id.tv_content).text.contains("24 hours"))
        warning.findViewById<View>(R.id.tv_confirm_btn).tap()
        val change = security.nextScreen<SetOrModifyPwdActivity>()
        // Old password, new password twice, then the SMS code to the signed-in phone.
        change.findViewById<PwdSettingView>(R.id.psv_old_pwd).type("Passw0rd1")
        change.findViewById<PwdSettingView>(R.id.psv_new_pwd).type("NewPassw0rd")
        change.findViewById<PwdSettingView>(R.id.psv_confirm_pwd).type("NewPassw0rd")
        change.findViewById<ComVerifyView>(R.id.cv_code).sendAndType("13900000203")
        change.findViewById<View>(R.id.cub_confirm).tap()
        waitUntil { change.isFinishing }
        // Logs in with the new password directly on the exchange, to confirm it was stored there.
        accounts.login("13900000203", "NewPassw0rd", accounts.sendCode("13900000203"))
        // The gesture switch asks for the login password in a dialog. The old password is now
        // refused with gesture_pass_error, and the new one starts the gesture screen.
        val gesture = security.findViewById<CheckBox>(R.id.switch_gesture_pwd)
        gesture.press()
        (security.dialog().findViewById<View>(R.id.et_pwd_hint) as PwdSettingView).type("Passw0rd1")
        security.dialog().findViewById<View>(R.id.tv_confirm).tap()
        assertEquals(security.getString(R.string.gesture_pass_error), security.snackbar())
        gesture.press()
        (security.dialog().findViewById<View>(R.id.et_pwd_hint) as PwdSettingView).type("NewPassw0rd")
        security.dialog().findViewById<View>(R.id.tv_confirm).tap()
        // nextStartedActivity shows which screen was asked to start, without running it.
        assertEquals(GesturesPasswordActivity::class.java.name, shadowOf(security).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFundsPasswordIsSetWithTheSmsCode() {
        val token = signIn("13900000204")
        val controller = openSecurity()
        val security = controller.get()
        // Before a funds password exists, the row reads personal_text_setting, and the set screen
        // hides the old-password field.
        assertEquals(security.getString(R.string.personal_text_setting), security.status(R.id.rl_fund_pwd))
        security.findViewById<View>(R.id.rl_fund_pwd).tap()
        // Tapping the row first shows a dialog, and its confirm button leads to the set screen.
        security.dialog().findViewById<View>(R.id.tv_confirm_btn).tap()
        val set = security.nextScreen<SetOrModifyPwdActivity>()
        assertEquals(View.GONE, set.findViewById<View>(R.id.psv_old_pwd).visibility)
        set.findViewById<PwdSettingView>(R.id.psv_new_pwd).type("Funds1234")
        set.findViewById<PwdSettingView>(R.id.psv_confirm_pwd).type("Funds1234")
        set.findViewById<ComVerifyView>(R.id.cv_code).sendAndType("13900000204")
        set.findViewById<View>(R.id.cub_confirm).tap()
        waitUntil { set.isFinishing }
        // capitalPwordSet on the exchange's record shows the password reached it.
        assertTrue(accounts.user(token).capitalPwordSet)
        controller.pause().resume()
        // After pause and resume, the row reads edit.
        assertEquals(security.getString(R.string.common_action_edit), security.status(R.id.rl_fund_pwd))
    }

    @Test
    fun whereTheExchangeChecksNicknamesTheFundsPasswordAsksForOneFirst() {
        signIn("13900000208")
        val main = launchMain()
        // Public info is saved after main is up and before the security screen opens, with both
        // the funds-password and nickname-check flags on.
        PublicInfoManager.savePublicInfo(JsonObject().apply {
            addProperty(PublicInfoManager.FUND_PWD_VISIBLE, true)
            addProperty(PublicInfoManager.NICKNAME_CHECK, true)
        })
        SafetySettingActivity.enter2(main)
        val security = main.nextScreen<SafetySettingActivity>()
        security.findViewById<View>(R.id.rl_fund_pwd).tap()
        // This user has no nickname, so the dialog offers tv_goto_set instead, which starts
        // PersonalInfoActivity.
        security.dialog().findViewById<View>(R.id.tv_goto_set).tap()
        assertEquals(PersonalInfoActivity::class.java.name, shadowOf(security).nextStartedActivity.component!!.className)
    }

    @Test
    fun aGestureSetHereBarsFingerprintsAndIsTurnedOffFromTheSwitch() {
        // A sensor with one enrolled finger, so the fingerprint row is available.
        fingerprints(1)
        val token = signIn("13900000205")
        val controller = openSecurity()
        val security = controller.get()
        val switch = security.findViewById<CheckBox>(R.id.switch_gesture_pwd)
        // Each call opens the password dialog from the gesture switch, types the password and
        // confirms it. The same call is used to turn the gesture on and off.
        fun press(password: String) {
            switch.press()
            (security.dialog().findViewById<View>(R.id.et_pwd_hint) as PwdSettingView).type(password)
            security.dialog().findViewById<View>(R.id.tv_confirm).tap()
        }
        // The right password with the switch off leads to the gesture screen.
        press("Passw0rd1")
        val set = security.nextScreen<GesturesPasswordActivity>()
        // The same pattern drawn twice sets the gesture, and the screen then finishes.
        set.draw(1, 2, 3)
        set.draw(1, 2, 3)
        waitUntil { set.isFinishing }
        controller.pause().resume()
        assertTrue(switch.isChecked)
        val fingerprint = security.findViewById<CheckBox>(R.id.switch_fingerprint_pwd)
        // While a gesture is on, fingerprint sign-in is refused: the switch stays off and a
        // snackbar says only one way can be set.
        fingerprint.press()
        assertFalse(fingerprint.isChecked)
        assertEquals(security.getString(R.string.only_set_one_login_way), security.snackbar())

        // Turning the gesture off also needs the login password. A wrong one leaves the gesture
        // set in LoginManager, in its user info, and on the exchange.
        press("Wrong1234")
        assertEquals(security.getString(R.string.gesture_pass_error), security.snackbar())
        assertTrue(switch.isChecked)
        assertTrue(LoginManager.getInstance().gesturePwd.isNotEmpty() && LoginManager.getInstance().userInfo.gesturePwd.isNotEmpty())
        assertTrue(accounts.user(token).gesturePwd.isNotEmpty())
        press("Passw0rd1")
        // The wait covers both the exchange's record and LoginManager, because clearing them is
        // asynchronous.
        waitUntil { accounts.user(token).gesturePwd.isEmpty() && LoginManager.getInstance().gesturePwd.isEmpty() }
        assertFalse(switch.isChecked)
        // A new instance of the screen also shows the switch off.
        SafetySettingActivity.enter2(security)
        assertFalse(security.nextScreen<SafetySettingActivity>().findViewById<CheckBox>(R.id.switch_gesture_pwd).isChecked)
    }

    @Test
    fun fingerprintSignInIsTurnedOnWithTheLoginPassword() {
        fingerprints(1)
        signIn("13900000206")
        val security = openSecurity().get()
        // With an enrolled finger the fingerprint row is shown.
        assertTrue(security.findViewById<View>(R.id.rl_fingerprint).isShown)
        val switch = security.findViewById<CheckBox>(R.id.switch_fingerprint_pwd)
        switch.press()
        (security.dialog().findViewById<View>(R.id.et_pwd_hint) as PwdSettingView).type("Wrong1234")
        security.dialog().findViewById<View>(R.id.tv_confirm).tap()
        // A wrong password is refused with gesture_pass_error and leaves the switch off.
        assertEquals(security.getString(R.string.gesture_pass_error), security.snackbar())
        assertFalse(switch.isChecked)

        switch.press()
        (security.dialog().findViewById<View>(R.id.et_pwd_hint) as PwdSettingView).type("Passw0rd1")
        security.dialog().findViewById<View>(R.id.tv_confirm).tap()
        assertTrue(switch.isChecked)
        // After the right password, LoginManager's gestureStatus is 1.
        assertEquals(1, LoginManager.getInstance().gestureStatus)
    }

    @Test
    fun fingerprintSignInNeedsASensorAndAFinger() {
        signIn("13900000207")
        // Without calling fingerprints the row is hidden. The screen is then opened a second time
        // for the next case.
        assertEquals(View.GONE, openSecurity().get().findViewById<View>(R.id.rl_fingerprint).visibility)

        // A sensor with no fingers: pressing the switch leaves it off and shows
        // no_fingerprints_were_entered.
        fingerprints(0)
        val security = openSecurity().get()
        val switch = security.findViewById<CheckBox>(R.id.switch_fingerprint_pwd)
        switch.press()
        assertFalse(switch.isChecked)
        assertEquals(security.getString(R.string.no_fingerprints_were_entered), security.snackbar())
    }
}
