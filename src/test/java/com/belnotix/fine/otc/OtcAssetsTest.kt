/*
 * Checks how a user's funds on the ExchangeServer show in the app. The OTC page of the assets tab
 * lists the OTC coins with a currency total and a BTC total, and opens a coin's records. The
 * all-accounts screen shows each account's total and its coins. userWithUsdt seeds the balances,
 * launchMain and showTab reach the assets tab, and screens are closed after each test.
 */
package com.belnotix.fine.otc

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.runRatesService
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.asset.New.FundsOtcNewFragment
import com.belnotix.fine.new_version.activity.asset.NewVersionMyAssetFragment
import com.belnotix.fine.new_version.activity.asset.WithDrawRecordActivity
import com.belnotix.fine.otc.activity.MyAssetActivity
import com.belnotix.fine.otc.adapter.OTCMyAssetHeatAdapter
import com.belnotix.fine.otc.fragment.OTCAssetfragment
import com.belnotix.fine.rows
import com.belnotix.fine.showTab
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.Accounts
import standin.exchange.ExchangeServer
import standin.exchange.Funds

/** The OTC account on the assets tab, and all the user's accounts together (MyAssetActivity). */
@RunWith(RobolectricTestRunner::class)
class OtcAssetsTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /** A signed-in user with 250 USDT in the spot account and 100 more moved to the OTC account. */
    private fun userWithUsdt(mobile: String): Accounts.User {
        val user = ExchangeServer.accounts.user(signIn(mobile))
        // 350 USDT arrive and 100 move to OTC, which leaves 250 in the spot account.
        ExchangeServer.funds.receive(user.id, "USDT", "350")
        ExchangeServer.funds.transfer(user.id, Funds.NORMAL, Funds.OTC, "USDT", "100")
        return user
    }

    @Test
    fun theAssetsTabsOtcPageShowsTheOtcCoinsTheirTotalInTheCurrencyAndInBtcAndOpensACoin() {
        val user = userWithUsdt("13700000901")
        ExchangeServer.funds.receive(user.id, "BTC", "0.5")
        // All 0.5 BTC are moved, so none stays in the spot account.
        ExchangeServer.funds.transfer(user.id, Funds.NORMAL, Funds.OTC, "BTC", "0.5")
        val main = launchMain()
        // the rate service the app started at launch runs: the total is shown with the currency's sign
        runRatesService()
        val tab = main.showTab<NewVersionMyAssetFragment>(R.string.main_tab_assets)
        // Page 1 of the accounts pager is the OTC page.
        tab.view!!.findViewById<ViewPager>(R.id.vp_accounts).currentItem = 1
        waitUntil { tab.childFragmentManager.fragments.any { it is FundsOtcNewFragment && it.view != null } }
        val page = tab.childFragmentManager.fragments.filterIsInstance<FundsOtcNewFragment>().single().view!!
        val list = page.findViewById<RecyclerView>(R.id.recycler)
        // ETH is listed even at zero. BTC is shown to four decimals and USDT to two.
        waitUntil { list.rows(R.id.tv_default_coin) == listOf("BTC", "ETH", "USDT") }
        assertEquals(listOf("0.5000", "0.0000", "100.00"), list.rows(R.id.tv_normal_balance))
        val btc = page.findViewById<TextView>(R.id.mine_asset_account)
        waitUntil { btc.text.endsWith("BTC") }
        // the total is 0.5 BTC at its price and 100 USDT at 1: the BTC line is that total over BTC's price
        val total = page.findViewById<TextView>(R.id.mine_asset_account_rmb).text.toString().removePrefix("$").replace(",", "").toDouble()
        // With a BTC price p, the total is 0.5p + 100, so p is (total − 100) / 0.5. For example, p
        // = 20000 gives a total of 10100, and 10100 × 0.5 / 10000 gives 0.505 BTC.
        assertEquals(total * 0.5 / (total - 100), btc.text.removeSuffix("BTC").trim().toString().toDouble(), 0.0001)

        // The third row, USDT, opens WithDrawRecordActivity with the coin and the OTC wallet id.
        list.getChildAt(2).performClick()
        val coin = shadowOf(main).nextStartedActivity
        assertEquals(WithDrawRecordActivity::class.java.name, coin.component!!.className)
        assertEquals(listOf("USDT", "OTC"), listOf(coin.getStringExtra("selected_coin"), coin.getStringExtra(WithDrawRecordActivity.WALLETID)))
    }

    @Test
    fun allAccountsShowEachAccountsTotalAndItsCoinsWithTheContractAccount() {
        userWithUsdt("13700000902")
        val main = launchMain()
        main.showTab<NewVersionMyAssetFragment>(R.string.main_tab_assets).view!!.findViewById<View>(R.id.tv_all_accounts).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // The all-accounts screen is started for a result with request code 2298.
        assertEquals(2298, started.requestCode)
        val screen = Robolectric.buildActivity(MyAssetActivity::class.java, started.intent).setup().get()
        val cards = screen.findViewById<RecyclerView>(R.id.activity_my_asset_rv)
        val accounts = (cards.adapter as OTCMyAssetHeatAdapter).data
        // The exchange and OTC totals come from the seeded balances. The contract account is empty
        // and is counted in BTC to eight decimals.
        waitUntil { accounts.map { "${it.title}: ${it.totalBalance} ${it.totalBalanceSymbol}" } == listOf("Exchange account: 250.0000 USDT", "OTC account: 100.0000 USDT", "Contract account: 0.00000000 BTC") }
        // Only one card's view carries a tv_account_total row, and it shows the exchange account's
        // total.
        assertEquals(listOf("250.0000 USDT"), cards.rows(R.id.tv_account_total))

        val pager = screen.findViewById<ViewPager>(R.id.vp_otc_asset)
        // coins selects a page and gets its fragment through instantiateItem, which returns the
        // pager's fragment for that index.
        fun coins(index: Int): RecyclerView {
            pager.currentItem = index
            return (pager.adapter!!.instantiateItem(pager, index) as OTCAssetfragment).view!!.findViewById(R.id.rv_account_coins)
        }
        // Page 0 is the exchange account's coins and page 1 the OTC account's, in the same BTC,
        // ETH, USDT order.
        waitUntil { coins(0).rows(R.id.tv_normal_balance) == listOf("0.0000", "0.0000", "250.00") }
        waitUntil { coins(1).rows(R.id.tv_normal_balance) == listOf("0.0000", "0.0000", "100.00") }
        assertEquals(listOf("BTC", "ETH", "USDT"), coins(1).rows(R.id.tv_default_coin))
        // the contract account keeps its margin coin only
        waitUntil { coins(2).rows(R.id.tv_default_coin) == listOf("BTC") }
    }
}
