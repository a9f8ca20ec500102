/*
 * Opens the settings screen from a launched main screen and checks four entries: language, About,
 * logout and the day/night skin. Where a tap shows a dialog fragment, the test follows it into
 * supportFragmentManager's last fragment. Started activities are read in the order they were
 * started. The default Locale is captured per test instance and restored afterwards, so a language
 * change stays inside the test that makes it.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.nextController
import com.belnotix.fine.nextScreen
import com.belnotix.fine.otc.activity.OTCChooseLanguageActivity
import com.belnotix.fine.signIn
import com.belnotix.fine.status
import com.belnotix.fine.tap
import com.belnotix.fine.ui.newi.AboutActivity
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.exchange.Accounts
import standin.exchange.ExchangeServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NewSettingTest {
    @After
    fun stopScreens() = closeScreens()

    /**
     * This is read when JUnit builds the instance for a test, before that test runs.
     */
    private val locale = Locale.getDefault()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @After
    fun restoreLocale() {
        Locale.setDefault(locale)
    }

    private fun openSettings(): ActivityController<NewSettingActivity> {
        val main = launchMain()
        NewSettingActivity.enter2(main)
        // The controller is returned instead of the activity so a test can drive the lifecycle, as
        // the language test does with pause and resume.
        return main.nextController()
    }

    private fun RecyclerView.rows(): List<TextView> {
        // Measuring with spec 0 (UNSPECIFIED, size 0) and laying out at 1000 x 2000 makes the
        // RecyclerView bind its rows as children. Each child is cast to TextView, so a row of any
        // other view type throws.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        return (0 until childCount).map { getChildAt(it) as TextView }
    }

    @Test
    fun aLanguagePickedIsKeptAndNamedOnTheSettings() {
        val controller = openSettings()
        val settings = controller.get()
        assertEquals("English", settings.status(R.id.aiv_change_language))
        settings.findViewById<View>(R.id.aiv_change_language).tap()
        val languages = settings.nextScreen<OTCChooseLanguageActivity>()
        val rows = languages.findViewById<RecyclerView>(R.id.rv_language).rows()
        assertEquals(listOf("English", "简体中文", "한국어", "Tieng Viet"), rows.map { it.text.toString() })
        // Index 1 picks the second name listed above.
        rows[1].tap()
        assertTrue(languages.isFinishing)
        assertTrue(LanguageUtils.isChinese())
        // The label is read again only after a pause and resume, when the settings screen
        // refreshes it.
        controller.pause().resume()
        assertEquals("简体中文", settings.status(R.id.aiv_change_language))
    }

    @Test
    fun aboutShowsTheVersion() {
        val settings = openSettings().get()
        settings.findViewById<View>(R.id.aiv_about).tap()
        val about = settings.nextScreen<AboutActivity>()
        assertEquals("Version 1.0.15", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun logoutEndsTheSessionAndRestartsTheLauncherUnderTheLoginScreen() {
        val token = signIn("13900000101")
        val settings = openSettings().get()
        val logout = settings.findViewById<TextView>(R.id.login_out)
        assertTrue(logout.isShown)
        logout.tap()
        // The confirm button belongs to the dialog fragment added last.
        settings.supportFragmentManager.fragments.last().view!!.findViewById<View>(R.id.tv_confirm_btn).tap()
        waitUntil { settings.isFinishing }
        // Two activities start, in this order: the login screen first, then the launcher with its
        // task cleared.
        assertEquals(NewLoginFragament::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        val launcher = shadowOf(settings).nextStartedActivity
        assertEquals(NewMainActivity::class.java.name, launcher.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.flags)
        assertFalse(LoginManager.getInstance().isLogin)
        assertEquals(null, LoginManager.getInstance().userInfo)
        assertFalse(LoginManager.getInstance().loginInfo.matches("Passw0rd1"))
        // The old token is refused by the exchange with NOT_LOGGED_IN, so logout also ended the
        // session there.
        assertEquals(Accounts.NOT_LOGGED_IN, runCatching { ExchangeServer.accounts.user(token) }.exceptionOrNull().let { (it as Accounts.Refused).code })
    }

    @Test
    fun theNightSkinIsKeptApartFromTheColoursAndTheLauncherRestarted() {
        val settings = openSettings().get()
        assertEquals("Day", settings.status(R.id.aiv_skin_is_set))
        settings.findViewById<View>(R.id.aiv_skin_is_set).tap()
        val choices = settings.supportFragmentManager.fragments.last().view!!.findViewById<RecyclerView>(R.id.rv_resolution).rows()
        // Index 1 is the night choice. The skin changes while the colour type stays 0, and the
        // launcher is started again.
        choices[1].tap()
        assertEquals(1, PublicInfoManager.instance.skinType)
        assertEquals(0, PublicInfoManager.instance.colorType)
        assertEquals("Night", settings.status(R.id.aiv_skin_is_set))
        assertEquals(NewMainActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
