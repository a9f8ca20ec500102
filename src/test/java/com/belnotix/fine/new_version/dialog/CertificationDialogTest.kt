/*
 * Shows the certification dialog from DialogHelper on the main screen, using the feature data the
 * exchange server returns, and checks its text and its two buttons. Each button tap is checked by
 * the intent the main screen last started. For binding, it is also checked by the dialog leaving.
 * The dialog is shown a second time for the real-name button, after the binding tap has removed
 * the first one.
 */
package com.belnotix.fine.new_version.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.personalCenter.BindMobileOrEmailActivity
import com.belnotix.fine.new_version.activity.personalCenter.RealNameActivity
import com.belnotix.fine.tap
import com.belnotix.fine.utils.network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class CertificationDialogTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @Test
    fun theCertificationDialogTellsTheLimitsAndOpensBindingAndTheRealName() {
        val main = launchMain()
        // blockingFirst waits for the first feature response, so the dialog is built from the
        // server's data.
        val feature = ApiClient.instance.feature().blockingFirst().data
        val dialog = DialogHelper.show(main, 0, 1, feature)
        // The dialog's view exists only after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.view!!
        // The limits text joins two string resources with the amounts 5BTC and 100BTC.
        assertEquals(
            main.getString(R.string.withdraw_base_real_tips) + "5BTC；" + main.getString(R.string.withdraw_real_tips) + "100BTC",
            view.findViewById<TextView>(R.id.certification).text.toString()
        )
        // With these arguments the nickname row is hidden and the phone row is shown.
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_nick_layout).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_phone_layout).visibility)
        view.findViewById<View>(R.id.go_to_bind).tap()
        val bind = shadowOf(main).nextStartedActivity
        assertEquals(BindMobileOrEmailActivity::class.java.name, bind.component!!.className)
        // Binding is opened with type 0 and VALIDATION_BIND, the same values SecurityRulesTest
        // passes to start.
        assertEquals(0, bind.getIntExtra(BindMobileOrEmailActivity.TYPE, -1))
        assertEquals("VALIDATION_BIND", bind.getStringExtra(BindMobileOrEmailActivity.ACTION))
        assertFalse(dialog.isAdded)

        // A fresh dialog is shown, and the looper is idled again before its view is read.
        DialogHelper.show(main, 0, 1, feature).also { shadowOf(Looper.getMainLooper()).idle() }.view!!.findViewById<View>(R.id.go_to_real).tap()
        assertEquals(RealNameActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
