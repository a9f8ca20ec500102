/*
 * Checks the launcher's assets tab: spot balances, their total converted with the stored rates,
 * the small-balance filter, the hide-amount toggle, and which screens its entries open with and
 * without sign-in. spotPage finds the tab through showTab and returns the spot fragment's view
 * once it exists. Funds are credited on ExchangeServer before launch, so the first load already
 * has them.
 */
package com.belnotix.fine.new_version.activity.asset

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.runRatesService
import com.belnotix.fine.bean.coin.RateBean
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.new_version.activity.asset.New.FundsBiNewFragment
import com.belnotix.fine.new_version.activity.computing.AccountActivity
import com.belnotix.fine.new_version.activity.computing.ActivityCenter
import com.belnotix.fine.new_version.activity.personalCenter.ChooseVerifyActivity
import com.belnotix.fine.new_version.activity.personalCenter.InvitFirendsActivity
import com.belnotix.fine.new_version.activity.personalCenter.NewSettingActivity
import com.belnotix.fine.rows
import com.belnotix.fine.showTab
import com.belnotix.fine.signIn
import com.belnotix.fine.ui.newi.NewMessageActivity
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.waitUntil
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer
import java.math.BigDecimal
import java.math.RoundingMode

@RunWith(RobolectricTestRunner::class)
class AssetsTabTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @Test
    fun theAssetsTabShowsTheSpotCoinsAndTheirTotalInTheUsersCurrencyAndHidesSmallOnes() {
        val user = ExchangeServer.accounts.user(signIn("13800001501"))
        // Crediting before launch means the first balance load already shows 0.5 BTC and 250 USDT.
        ExchangeServer.funds.receive(user.id, "BTC", "0.5")
        ExchangeServer.funds.receive(user.id, "USDT", "250")
        val main = launchMain()
        // the rate service the app started at launch runs
        runRatesService()
        val page = spotPage(main)
        val list = page.findViewById<RecyclerView>(R.id.rv_assets)
        waitUntil { list.childCount == 3 }
        // ETH is listed with a zero balance, and all balances show four decimals.
        assertEquals(listOf("BTC", "ETH", "USDT"), list.rows(R.id.tv_default_coin))
        assertEquals(listOf("0.5000", "0.0000", "250.0000"), list.rows(R.id.tv_normal_balance))
        val rates = Gson().fromJson(MMKV.defaultMMKV().decodeString(RateManager.RATE_JSON), RateBean::class.java).rate["en_US"]!!
        // The total sums balance times rate per coin and is cut, not rounded, to two places; rates
        // of 40000 for BTC and 1 for USDT would show " $20250.00".
        val total = BigDecimal("0.5") * BigDecimal(rates["BTC"]) + BigDecimal("250") * BigDecimal(rates["USDT"])
        assertEquals(" $" + total.setScale(2, RoundingMode.DOWN).toPlainString(), page.findViewById<TextView>(R.id.tv_total_assets).text.toString())

        page.findViewById<CheckBox>(R.id.cb_hide_small).performClick()
        // Hiding small balances drops the zero ETH row, leaving two rows.
        waitUntil { list.childCount == 2 }
        assertEquals(listOf("BTC", "USDT"), list.rows(R.id.tv_default_coin))
        page.findViewById<View>(R.id.img_eye2).performClick()
        // The eye toggle replaces the total with eight asterisks.
        assertEquals("********", page.findViewById<TextView>(R.id.tv_total_assets).text.toString())
    }

    @Test
    fun theUsersOwnScreensOpenFromTheAssetsTabThoseOfTheAccountOnceSignedIn() {
        val main = launchMain()
        spotPage(main)
        // Taps a view and returns the class of the activity it started, or null if nothing
        // started.
        fun open(id: Int): String? {
            main.findViewById<View>(id).performClick()
            return shadowOf(main).nextStartedActivity?.component?.className
        }
        assertEquals(NewSettingActivity::class.java.name, open(R.id.tv_setting))
        // Before sign-in, the verify entry leads to login instead of its own screen.
        assertEquals(NewLoginFragament::class.java.name, open(R.id.tv_choose_verify))
        signIn("13800001599")
        // Once signed in, each of these five entries opens its own screen, in this order.
        val ids = listOf(R.id.tv_choose_verify, R.id.tv_invite_friends, R.id.tv_activity_center, R.id.tv_computing_account, R.id.tv_messages)
        assertEquals(
            listOf(ChooseVerifyActivity::class, InvitFirendsActivity::class, ActivityCenter::class, AccountActivity::class, NewMessageActivity::class).map { it.java.name },
            ids.map { open(it) }
        )
    }
}

/** The spot account's page of the launcher's assets tab, chosen in the bottom bar once the launcher shows its first tab. */
fun spotPage(main: NewMainActivity): View {
    val tab = main.showTab<NewVersionMyAssetFragment>(R.string.main_tab_assets)
    // The spot page is a child fragment of the assets tab; its view exists only after the tab has
    // attached it.
    waitUntil { tab.childFragmentManager.fragments.any { it is FundsBiNewFragment && it.view != null } }
    return tab.childFragmentManager.fragments.filterIsInstance<FundsBiNewFragment>().single().view!!
}
