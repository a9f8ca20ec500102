/*
 * Walks the records of one coin's page, reached from the USDT row of the assets tab. It covers the
 * deposits, withdrawals and transfers tabs, a withdrawal's detail with cancelling, and a deposit's
 * detail with copying its transaction id. The tab helper moves the pager and returns the list of
 * whichever page fragment is visible, so each tab is read only after switching to it. Screen text
 * is compared with the server's records, and the cancel is confirmed on the server's balance.
 */
package com.belnotix.fine.ui.fragment

import android.content.ClipboardManager
import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.CashFlowDetailActivity
import com.belnotix.fine.new_version.activity.CashFlowDetailNewActivity
import com.belnotix.fine.new_version.activity.asset.WithDrawRecordActivity
import com.belnotix.fine.new_version.activity.asset.spotPage
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.ui.newi.main1.CheckTxidWebView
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

@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /** A user with 12 USDT deposits, a waiting withdrawal and a transfer to the OTC account. */
    private fun userWithRecords(phone: String): Accounts.User = ExchangeServer.accounts.user(signIn(phone)).also { user ->
        val funds = ExchangeServer.funds
        (1..12).forEach { funds.receive(user.id, "USDT", "$it") }
        funds.withdraw(user.id, "USDT", "0xdestination", "20")
        // After this the normal USDT balance is 78 - 20 - 5 = 53.
        funds.transfer(user.id, Funds.NORMAL, Funds.OTC, "USDT", "5")
    }

    /** The coin page of USDT, opened from its row on the assets tab. */
    private fun usdtPage(): WithDrawRecordActivity {
        val main = launchMain()
        val coins = spotPage(main).findViewById<RecyclerView>(R.id.rv_assets)
        // The assets list loads asynchronously, so the USDT row is clicked only once it is there.
        waitUntil { "USDT" in coins.rows(R.id.tv_default_coin) }
        coins.getChildAt(coins.rows(R.id.tv_default_coin).indexOf("USDT")).performClick()
        return main.nextScreen<WithDrawRecordActivity>()
    }

    /** The list of the coin page's tab at index. */
    private fun WithDrawRecordActivity.tab(index: Int): RecyclerView {
        val pager = findViewById<ViewPager>(R.id.coin_viewPager)
        pager.currentItem = index
        // Waits until the pager has created the page at index and a fragment that is visible to
        // the user has its view.
        waitUntil { supportFragmentManager.fragments.size > index && supportFragmentManager.fragments.any { it.userVisibleHint && it.view != null && pager.currentItem == index } }
        // Takes the first fragment marked visible, which must be the page just selected.
        return supportFragmentManager.fragments.first { it.userVisibleHint && it.view != null }.view!!.findViewById(R.id.withdraw_records)
    }

    @Test
    fun aCoinsPageListsItsDepositsAPageAtATimeItsWithdrawalsAndItsTransfers() {
        userWithRecords("13800001601")
        val page = usdtPage()
        assertEquals("USDT", page.findViewById<TextView>(R.id.tv_select_coin).text.toString())

        val deposits = page.tab(0)
        // The first load gives 11 items, with the newest deposit, +12, on top.
        waitUntil { deposits.adapter!!.itemCount == 11 }
        assertEquals("+12.0000", deposits.rows(R.id.tv_amount).first())
        // Scrolling near the end loads more and raises the count to 13.
        deposits.scrollToPosition(10)
        waitUntil { deposits.adapter!!.itemCount == 13 }
        deposits.scrollToPosition(12)
        // The oldest deposit, +1, ends the list.
        waitUntil { deposits.rows(R.id.tv_amount).lastOrNull() == "+1.0000" }

        val withdrawals = page.tab(1)
        waitUntil { withdrawals.rows(R.id.transaction_num) == listOf("-20.0000") }
        assertEquals(listOf("0xdestination"), withdrawals.rows(R.id.transaction_code))

        val transfers = page.tab(2)
        waitUntil { transfers.rows(R.id.transaction_num) == listOf("+5.0000") }
        // The transfer is labelled with both of its accounts.
        assertEquals(listOf("Spot to OTC"), transfers.rows(R.id.transaction_code))
    }

    @Test
    fun aWithdrawalsDetailShowsItsTransactionPageAndCancelsItWhileItWaits() {
        val user = userWithRecords("13800001602")
        val page = usdtPage()
        val withdrawals = page.tab(1)
        waitUntil { withdrawals.rows(R.id.transaction_num).size == 1 }
        withdrawals.getChildAt(0).performClick()
        val detail = page.nextScreen<CashFlowDetailNewActivity>()
        waitUntil { detail.findViewById<TextView>(R.id.tv_amount).text.toString() == "-20 USDT" }
        // Keeps the server's withdrawal record to compare its transaction id and to read its
        // status after the cancel.
        val sent = ExchangeServer.funds.records.single { it.userId == user.id && it.scene == Funds.WITHDRAW }
        assertEquals(listOf("0xdestination", "Waiting", sent.txid), listOf(R.id.tv_address, R.id.tv_status, R.id.tv_txid).map { detail.findViewById<TextView>(it).text.toString() })

        detail.findViewById<View>(R.id.check_txid).performClick()
        val explorer = detail.nextScreen<CheckTxidWebView>()
        // The explorer address is built from the withdrawal's transaction id.
        assertEquals("https://blockchair.com/ethereum/transaction/${sent.txid}", shadowOf(explorer.findViewById<WebView>(R.id.my_web_view1)).lastLoadedUrl)

        // This button cancels the waiting withdrawal and closes the detail screen.
        detail.findViewById<View>(R.id.button_detal).performClick()
        waitUntil { detail.isFinishing }
        // sent is the server's own record object, so the status read here reflects the cancel.
        assertEquals(2, sent.status)
        // 53 + 20 = 73, because the withdrawn 20 comes back.
        assertEquals("amount and fee back", "73", ExchangeServer.funds.balance(user.id, Funds.NORMAL, "USDT").first.stripTrailingZeros().toPlainString())

        // once cancelled it is no longer waiting: a second cancel is refused
        val again = Robolectric.buildActivity(CashFlowDetailNewActivity::class.java, detail.intent).setup().get()
        again.findViewById<View>(R.id.button_detal).performClick()
        waitUntil { again.snackbar() == "the withdrawal is not waiting" }
    }

    @Test
    fun aDepositsDetailShowsAndCopiesItsTransaction() {
        val user = userWithRecords("13800001603")
        val deposits = usdtPage().tab(0)
        waitUntil { deposits.rows(R.id.tv_amount).isNotEmpty() }
        deposits.getChildAt(0).performClick()
        // The list's context is the coin page, which is the screen that opens the detail.
        val page = deposits.context as WithDrawRecordActivity
        val detail = page.nextScreen<CashFlowDetailActivity>()
        waitUntil { detail.findViewById<TextView>(R.id.tv_amount).text.toString() == "+12 USDT" }
        // The server lists deposits newest first, so first() is the +12 deposit shown on top.
        val latest = ExchangeServer.funds.recordsOf(user.id, "USDT", Funds.DEPOSIT).first()
        assertEquals(latest.txid, detail.findViewById<TextView>(R.id.tv_txid).text.toString())
        detail.findViewById<View>(R.id.copy_txid).performClick()
        val clipboard = detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copying places the transaction id as the clip's first item.
        assertEquals(latest.txid, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
