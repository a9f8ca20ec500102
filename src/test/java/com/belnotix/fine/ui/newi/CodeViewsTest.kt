/*
 * Checks ComGetCodeView and ComVerifyView end to end against ExchangeServer under Robolectric.
 * Each test builds a bare Activity, makes the view its content, clicks the send control, then
 * polls with waitFor until the asynchronous reply has changed the view. The 90-second countdown
 * runs on a TestScheduler that setUp installs as RxJava's computation scheduler, so advancing that
 * clock steps the label down to its idle text with no real waiting. tearDown resets the hooks
 * afterwards.
 */
package com.belnotix.fine.ui.newi

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.view.ComVerifyView
import com.tencent.mmkv.MMKV
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.exchange.ExchangeServer
import java.util.concurrent.TimeUnit

/** The views that send verification codes: what they send, to whom, and when they can send again. */
@RunWith(RobolectricTestRunner::class)
class CodeViewsTest {
    /**
     * Virtual clock: time moves only when a test calls advanceTimeBy or triggerActions, so the
     * countdown can be stepped to the exact second.
     */
    private val clock = TestScheduler()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        ExchangeServer.ensureStarted()
        // Installed before any view is built, so computation-scheduled work the views start runs
        // on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Resetting the RxJava hooks keeps the virtual clock out of other test classes run in the same
     * JVM.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Runs the main looper and the due timers until the condition holds: the exchange answers on another thread. */
    private fun waitFor(condition: () -> Boolean) {
        // Gives up after five real seconds; the assertTrue after the loop then fails the test
        // instead of letting it hang.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The looper is idled both before and after due timers fire, so a main-thread post
            // made by a timer action runs in the same round.
            clock.triggerActions()
            shadowOf(Looper.getMainLooper()).idle()
            // A short real sleep gives the exchange's worker thread time between polls.
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun codeView(): ComGetCodeView {
        // A fresh view per call, so no countdown state carries over between tests.
        val view = ComGetCodeView(activity)
        activity.setContentView(view)
        return view
    }

    @Test
    fun sendingACodeReachesTheExchangeAndLocksTheButtonForNinetySeconds() {
        val view = codeView()
        view.setCountry("86")
        view.setPhoneNumber("13900000011")
        view.btnSendCode!!.performClick()
        // The label reads 90s on the first tick after the exchange accepts the send, so polling on
        // the text waits for that reply.
        waitFor { view.btnSendCode!!.text == "90s" }
        assertNotNull(ExchangeServer.accounts.codeFor("13900000011"))
        assertFalse(view.btnSendCode!!.isEnabled)

        // 90 - 89 = 1 second left, shown as 1s, and the button stays locked.
        clock.advanceTimeBy(89, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1s", view.btnSendCode!!.text)
        assertFalse(view.btnSendCode!!.isEnabled)

        // The last second ends the countdown. The button is enabled again, and both its label and
        // the code field's hint return to their idle strings.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.btnSendCode!!.isEnabled)
        assertEquals(activity.getString(R.string.click_here), view.btnSendCode!!.text)
        assertEquals(activity.getString(R.string.personal_text_smsCode), view.etCode!!.hint)
    }

    @Test
    fun aRefusedSendShowsTheExchangesMessageAndLeavesTheButtonFree() {
        val view = codeView()
        view.isPhone(false)
        // Email mode with an empty address still goes to the exchange. The exchange refuses it,
        // and its message is expected word for word in a toast.
        view.setEmail("")
        view.btnSendCode!!.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("please log in", ShadowToast.getTextOfLatestToast())
        // A refused send starts no countdown.
        assertTrue(view.btnSendCode!!.isEnabled)
        assertEquals(activity.getString(R.string.click_here), view.btnSendCode!!.text)
    }

    @Test
    fun aMissingAccountOrSliderCheckStopsTheSendBeforeTheExchange() {
        val view = codeView()
        // With isNeedAccount set and no number, the click stops locally. The toast is checked
        // without idling the looper, so it is raised during performClick.
        view.isNeedAccount = true
        view.btnSendCode!!.performClick()
        assertEquals(activity.getString(R.string.toast_no_mobile), ShadowToast.getTextOfLatestToast())

        // With VERIFY_TYPE stored as 2, otype 1 and an empty geetest list, the click stops with
        // the slider-block toast.
        MMKV.defaultMMKV().encode(PublicInfoManager.VERIFY_TYPE, 2)
        view.setPhoneNumber("13900000012")
        view.setOtype(1)
        view.setGeetest(ArrayList())
        view.btnSendCode!!.performClick()
        assertEquals(activity.getString(R.string.toast_no_sliding_block), ShadowToast.getTextOfLatestToast())
        // Idling first lets any queued send run before checking that no code reached the exchange.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ExchangeServer.accounts.codeFor("13900000012"))
        assertEquals(activity.getString(R.string.click_here), view.btnSendCode!!.text)
    }

    @Test
    fun aVerifyRowWithoutAccountSendsToTheSignedInUsersPhone() {
        val accounts = ExchangeServer.accounts
        // The user is registered and signed in directly on ExchangeServer, each step with a newly
        // sent code. The login token goes into MMKV under login_token.
        accounts.register("86", "13900000013", "", "secret13", "", accounts.sendCode("13900000013"))
        MMKV.defaultMMKV().encode("login_token", accounts.login("13900000013", "secret13", accounts.sendCode("13900000013")))
        val row = ComVerifyView(activity)
        activity.setContentView(row)
        // The row is given no account. With this otype and TYPE_PHONE, its send reaches the
        // signed-in user's phone, as the code lookup for that number shows.
        row.setOtypeForPhone(3)
        row.setup(ComVerifyView.TYPE_PHONE)
        val send = row.findViewById<TextView>(R.id.tv_send_code)
        assertEquals(View.VISIBLE, send.visibility)
        send.performClick()
        waitFor { send.text == "90s" }
        assertNotNull(accounts.codeFor("13900000013"))
        assertFalse(send.isEnabled)
    }
}
