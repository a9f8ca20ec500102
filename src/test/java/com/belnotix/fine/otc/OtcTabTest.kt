/*
 * Drives the launcher's OTC tab and its options menu against the exchange server. The first test
 * reads the price column of each coin's advert page as the buy and sell buttons, and then the
 * filter's answer, change what the pages request. The second test walks the menu through each
 * sign-in state, since an entry opens its screen only once the user is signed in, verified and has
 * a fund password. The server is started before each test and the screens left open are closed
 * after it.
 */
package com.belnotix.fine.otc

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.otc.activity.BlackListActivity
import com.belnotix.fine.otc.activity.OTCFundsPwdActivity
import com.belnotix.fine.otc.activity.OTCOrdersActivity
import com.belnotix.fine.otc.activity.OTCScreeningActivity
import com.belnotix.fine.otc.activity.OTCTransferActivity
import com.belnotix.fine.otc.activity.PaymentMethodActivity
import com.belnotix.fine.otc.fragment.OTCCommodityInformationFragment
import com.belnotix.fine.otc.fragment.OTCHomePageFragment
import com.belnotix.fine.rows
import com.belnotix.fine.showTab
import com.belnotix.fine.tap
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.exchange.ExchangeServer

/** The launcher's OTC tab: a page of adverts per coin, by side and as filtered, and its options menu. */
@RunWith(RobolectricTestRunner::class)
class OtcTabTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /**
     * Returns the unit prices of the page's adverts, top to bottom.
     */
    private fun OTCCommodityInformationFragment.prices() =
        view!!.findViewById<RecyclerView>(R.id.fragment_otc_commdity_list).rows(R.id.item_otc_unit_price)

    @Test
    fun theOtcTabShowsEachCoinsAdvertsBySideAndAsTheFilterAsks() {
        signIn("13700000701", fundPassword = "Fund1234")
        val main = launchMain()
        val tab = main.showTab<OTCHomePageFragment>(R.string.main_tab_otc)
        val coins = tab.view!!.findViewById<TabLayout>(R.id.tl_otchomepage)
        // The coin tabs appear in this fixed order.
        assertEquals(listOf("USDT", "BTC", "ETH"), (0 until coins.tabCount).map { coins.getTabAt(it)!!.text.toString() })
        val usdt = tab.page("USDT")
        // On the buy side, USDT has two adverts and BTC has one.
        waitUntil { usdt.prices() == listOf("7.10 CNY", "7.15 CNY") }
        val btc = tab.page("BTC")
        waitUntil { btc.prices() == listOf("300,000 CNY") }

        // One tap on sell reloads both pages: USDT shows its single sell advert at 7.00 CNY and
        // BTC shows none.
        tab.view!!.findViewById<View>(R.id.btn_sell).tap()
        waitUntil { tab.page("USDT").prices() == listOf("7.00 CNY") }
        waitUntil { btc.prices().isEmpty() }
        tab.view!!.findViewById<View>(R.id.btn_buy).tap()
        // Back on the buy side, the USDT page lists its two adverts again.
        waitUntil { usdt.prices() == listOf("7.10 CNY", "7.15 CNY") }

        // the filter answers the launcher, which hands the choice on to the tab
        tab.view!!.findViewById<View>(R.id.iv_collect).tap()
        // The launcher, not the tab, starts the filter for a result, so the result has to be
        // delivered to the launcher.
        val filter = shadowOf(main).nextStartedActivityForResult
        assertEquals(OTCScreeningActivity::class.java.name, filter.intent.component!!.className)
        shadowOf(main).receiveResult(filter.intent, Activity.RESULT_OK, Intent().putExtra("isBlockTrade", "")
            .putExtra("payCoin", "USD").putExtra("payment", "otc.payment.domestic.bank.transfer"))
        // Asking for USD paid by bank transfer leaves a single USDT advert, priced at 1.01 USD.
        waitUntil { usdt.prices() == listOf("1.01 USD") }
    }

    @Test
    fun theOptionsMenuOpensEachScreenOnceSignedInVerifiedAndWithAFundPassword() {
        val main = launchMain()
        val tab = main.showTab<OTCHomePageFragment>(R.string.main_tab_otc)
        // When no one is signed in, the options button opens the sign-in screen instead of the
        // menu.
        tab.view!!.findViewById<View>(R.id.iv_otc_options).tap()
        assertEquals(NewLoginFragament::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Returns the class name of the next started screen, or null when no screen was started.
        fun opened(): String? = shadowOf(main).nextStartedActivity?.component?.className
        signIn("13700000702", verified = false)
        // An unverified user gets a toast asking for the identity check, not the payment methods
        // screen.
        tab.option(2)
        assertEquals(main.getString(R.string.otc_please_cert), ShadowToast.getTextOfLatestToast())
        signIn("13700000703")
        tab.option(2)
        // A verified user without a fund password is asked to set one, and no screen is opened.
        assertEquals(main.getString(R.string.otc_please_set_pwd), ShadowToast.getTextOfLatestToast())
        assertNull(opened())
        // The fund password entry still works without a password: it opens that screen in SET
        // mode.
        tab.option(3)
        val fundPassword = shadowOf(main).nextStartedActivity
        assertEquals(OTCFundsPwdActivity::class.java.name, fundPassword.component!!.className)
        assertEquals(OTCFundsPwdActivity.SET, fundPassword.getIntExtra(OTCFundsPwdActivity.FLAG, -1))

        signIn("13700000704", fundPassword = "Fund1234", nickName = "Lin")
        tab.option(2)
        assertEquals(PaymentMethodActivity::class.java.name, opened())
        tab.option(3)
        // Once a password is set, the same entry opens the screen in RESET mode.
        assertEquals(OTCFundsPwdActivity.RESET, shadowOf(main).nextStartedActivity.getIntExtra(OTCFundsPwdActivity.FLAG, -1))
        tab.option(0)
        assertEquals(OTCTransferActivity::class.java.name, opened())
        tab.option(1)
        assertEquals(OTCOrdersActivity::class.java.name, opened())
        tab.option(4)
        assertEquals(BlackListActivity::class.java.name, opened())
    }
}
