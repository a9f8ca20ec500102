/*
 * Checks the fund-flow screens: the record list, its filter screen, the coin picker the filter
 * opens, the detail fragment's scene filter, a coin's deposit list and the page viewer.
 * Robolectric records activities started for a result without running them. Each test therefore
 * builds the started screen from the recorded intent, drives it, and hands its result back with
 * receiveResult or onActivityResult, as the platform would on return. Records are set up directly
 * on the exchange server, and every check on a list waits for it to load or reload.
 */
package com.belnotix.fine.ui.fragment

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.CashFlowSceneActivity
import com.belnotix.fine.new_version.activity.asset.CashFlowDetailFragment
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.ui.newi.CashFlowActivity
import com.belnotix.fine.ui.newi.DepositActivity
import com.belnotix.fine.ui.newi.ItemDetailActivity
import com.belnotix.fine.ui.newi.NewCashFlowActivity
import com.belnotix.fine.ui.newi.main1.CoinActivity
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FundFlowTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /** A user with deposits of BTC and USDT, a USDT withdrawal and a transfer to the OTC account. */
    private fun userWithFlow(phone: String): Accounts.User = ExchangeServer.accounts.user(signIn(phone)).also { user ->
        val funds = ExchangeServer.funds
        funds.receive(user.id, "BTC", "0.5")
        funds.receive(user.id, "USDT", "100")
        funds.withdraw(user.id, "USDT", "0xdestination", "20")
        // NORMAL is the source and OTC the target. This 5 USDT is the only transfer the scene test
        // below expects to find.
        funds.transfer(user.id, Funds.NORMAL, Funds.OTC, "USDT", "5")
    }

    /** The labels a choice layout offers. */
    private fun ViewGroup.labels() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun theFundFlowIsFilteredByCoinAndKindChosenOnItsFilterScreen() {
        userWithFlow("13800001604")
        val main = launchMain()
        // The screen this starts is then picked up from the launcher by nextScreen.
        CashFlowActivity.newIntent(main)
        val flow = main.nextScreen<CashFlowActivity>()
        val records = flow.findViewById<RecyclerView>(R.id.rv_records)
        // All four records set up by userWithFlow are listed before any filter is applied.
        waitUntil { records.adapter?.itemCount == 4 }

        flow.findViewById<View>(R.id.iv_right).performClick()
        // The filter screen is started for a result, and Robolectric only records its intent, so
        // the next line builds the screen from that intent.
        val toFilter = shadowOf(flow).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(NewCashFlowActivity::class.java, toFilter.intent).setup().get()
        val kinds = filter.findViewById<ViewGroup>(R.id.ll_total_title)
        waitUntil { kinds.labels() == listOf("Deposit", "Withdrawal", "Transfer") }
        // Index 1 is Withdrawal, in the order just checked.
        kinds.getChildAt(1).performClick()

        filter.findViewById<View>(R.id.activity_new_cash_flow_choose_symbol_layout).performClick()
        val toCoins = shadowOf(filter).nextStartedActivityForResult
        val coins = Robolectric.buildActivity(CoinActivity::class.java, toCoins.intent).setup().get()
        val list = coins.findViewById<RecyclerView>(R.id.rv_coin)
        waitUntil { list.rows(R.id.tv_coin_name) == listOf("All coins", "BTC", "ETH", "USDT") }
        // Index 3 is USDT, in the order just checked.
        list.getChildAt(3).performClick()
        // Hands the picker's result to the filter screen, as the platform would on return.
        shadowOf(filter).receiveResult(toCoins.intent, shadowOf(coins).resultCode, shadowOf(coins).resultIntent)
        assertEquals("USDT", filter.findViewById<TextView>(R.id.tv_change_symbol).text.toString())

        filter.findViewById<View>(R.id.btn_submit).performClick()
        shadowOf(flow).receiveResult(toFilter.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // Filtering to USDT withdrawals leaves one record, the 20 USDT withdrawal.
        waitUntil { records.adapter?.itemCount == 1 }
        assertEquals(listOf("20.0000"), records.rows(R.id.amount_tv))
        // a withdrawal is no transfer: it carries no transfer's label
        assertEquals(listOf(""), records.rows(R.id.address_tv))
    }

    @Test
    fun allCoinsOnTheFilterScreenListsEveryCoinsRecordsWithTheirDates() {
        val user = ExchangeServer.accounts.user(signIn("13800001607"))
        // Dating the BTC deposit back one day, 24 × 3600 × 1000 = 86,400,000 ms, puts it after the
        // newer USDT deposit.
        val btc = ExchangeServer.funds.receive(user.id, "BTC", "0.5").apply { createdAt -= 24 * 3600 * 1000L }
        val usdt = ExchangeServer.funds.receive(user.id, "USDT", "100")
        val main = launchMain()
        CashFlowActivity.newIntent(main)
        val flow = main.nextScreen<CashFlowActivity>()
        val records = flow.findViewById<RecyclerView>(R.id.rv_records)
        waitUntil { records.adapter?.itemCount == 2 }
        // The first adapter is kept so the reloaded list can be told apart from it, since it
        // already showed two rows.
        val shown = records.adapter

        flow.findViewById<View>(R.id.iv_right).performClick()
        val toFilter = shadowOf(flow).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(NewCashFlowActivity::class.java, toFilter.intent).setup().get()
        waitUntil { filter.findViewById<ViewGroup>(R.id.ll_total_title).labels().firstOrNull() == "Deposit" }
        filter.findViewById<View>(R.id.activity_new_cash_flow_choose_symbol_layout).performClick()
        val toCoins = shadowOf(filter).nextStartedActivityForResult
        val coins = Robolectric.buildActivity(CoinActivity::class.java, toCoins.intent).setup().get()
        val list = coins.findViewById<RecyclerView>(R.id.rv_coin)
        waitUntil { list.rows(R.id.tv_coin_name).firstOrNull() == "All coins" }
        list.getChildAt(0).performClick()
        shadowOf(filter).receiveResult(toCoins.intent, shadowOf(coins).resultCode, shadowOf(coins).resultIntent)
        assertEquals("All coins", filter.findViewById<TextView>(R.id.tv_change_symbol).text.toString())

        filter.findViewById<View>(R.id.btn_submit).performClick()
        shadowOf(flow).receiveResult(toFilter.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // The wait also requires a new adapter, because two rows were already on screen before the
        // filter applied.
        waitUntil { records.adapter !== shown && records.childCount == 2 }
        // SimpleDateFormat formats in the default time zone. The newer USDT deposit must come
        // first.
        val day = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        assertEquals(listOf(usdt, btc).map { day.format(Date(it.createdAt)) }, records.rows(R.id.data_tv))
    }

    @Test
    fun aSceneChosenOnTheScenesScreenFiltersTheSceneFlow() {
        userWithFlow("13800001605")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its view exists on the next line.
        val flow = CashFlowDetailFragment.newInstance(CashFlowDetailFragment.TYPE_DEPOSIT)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, flow).commitNow()
        val records = flow.view!!.findViewById<RecyclerView>(R.id.rv_cash_flow)
        // The list holds deposits only, newest first, because the USDT deposit was received after
        // the BTC one.
        waitUntil { records.rows(R.id.amount_tv) == listOf("+100.0000", "+0.5000") }

        val scenes = Robolectric.buildActivity(CashFlowSceneActivity::class.java,
            android.content.Intent(host, CashFlowSceneActivity::class.java).putExtra("TRANSACTIONSCENE", "deposit")).setup().get()
        val kinds = scenes.findViewById<ViewGroup>(R.id.ll_total_otc_fund_pwd_title)
        waitUntil { kinds.labels() == listOf("Deposit", "Withdrawal", "Transfer") }
        // Index 2 is Transfer.
        kinds.getChildAt(2).performClick()
        assertEquals("Transfer", scenes.findViewById<TextView>(R.id.trading_type).text.toString())
        scenes.findViewById<View>(R.id.cub_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(scenes).resultCode)

        // The fragment did not start the scenes screen itself, so its result is passed in by hand
        // under the fragment's filter request code.
        flow.onActivityResult(CashFlowDetailFragment.TYPE_FILTER, Activity.RESULT_OK, shadowOf(scenes).resultIntent)
        // Only the 5 USDT transfer remains after filtering.
        waitUntil { records.rows(R.id.amount_tv) == listOf("+5.0000") }
    }

    @Test
    fun aCoinsDepositsAreListedWithTheirTransactions() {
        val user = userWithFlow("13800001606")
        val main = launchMain()
        DepositActivity.newIntent(main, "BTC")
        val deposits = main.nextScreen<DepositActivity>()
        val list = deposits.findViewById<RecyclerView>(R.id.rv_deposit)
        // This list shows amounts without padding to four decimals, so the 0.5 BTC deposit appears
        // as +0.5.
        waitUntil { list.rows(R.id.tv_amount) == listOf("+0.5") }
        // The row's transaction id must match the one the server recorded for that deposit.
        assertEquals(listOf(ExchangeServer.funds.recordsOf(user.id, "BTC", Funds.DEPOSIT).single().txid), list.rows(R.id.tv_txid))
    }

    @Test
    fun aPageOpensInTheItemDetailScreen() {
        val main = launchMain()
        ItemDetailActivity.enter2(main, "https://blockchair.com/bitcoin/transaction/abc")
        val page = main.nextScreen<ItemDetailActivity>()
        // The shadow web view reports the address that was loaded into it.
        assertEquals("https://blockchair.com/bitcoin/transaction/abc", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
