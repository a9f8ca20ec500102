/*
 * Checks the OTC adverts list, its filter screen and the rules on who may trade, all against the
 * ExchangeServer. advertsPage hosts OTCCommodityInformationFragment in a bare FragmentActivity,
 * and refreshData reloads it for another side, currency or payment method. The filter test walks
 * OTCScreeningActivity through OTCChangePaymentActivity pickers and reads the result it hands
 * back. Two tests sign users in; the filter test does not.
 */
package com.belnotix.fine.otc

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.otc.activity.BuyActivity
import com.belnotix.fine.otc.activity.OTCChangePaymentActivity
import com.belnotix.fine.otc.activity.OTCFundsPwdActivity
import com.belnotix.fine.otc.activity.OTCScreeningActivity
import com.belnotix.fine.otc.activity.SellActivity
import com.belnotix.fine.otc.fragment.OTCCommodityInformationFragment
import com.belnotix.fine.rows
import com.belnotix.fine.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.exchange.ExchangeServer
import java.time.Duration

/** The adverts of a coin, by side, currency and payment method, the filter that picks those, and who may trade. */
@RunWith(RobolectricTestRunner::class)
class OtcAdvertsTest {
    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /** The adverts page of USDT in CNY, as the OTC home page puts it up. */
    private fun advertsPage(): Pair<FragmentActivity, OTCCommodityInformationFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = OTCCommodityInformationFragment.newInstance("USDT", 0, 0, "", "CNY", "")
        // commitNow attaches the fragment synchronously, so its view exists once this returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return host to page
    }

    private fun OTCCommodityInformationFragment.list() = view!!.findViewById<RecyclerView>(R.id.fragment_otc_commdity_list)

    @Test
    fun theAdvertsOfACoinShowTheirTraderPriceLimitsAndPaymentsAndOpenTheTrade() {
        signIn("13700000601", fundPassword = "Fund1234")
        val (host, page) = advertsPage()
        val list = page.list()
        // Both adverts must have loaded before the rows are compared.
        waitUntil { list.rows(R.id.item_otc_user_nick).size == 2 }
        assertEquals(listOf("Ming", "Ada"), list.rows(R.id.item_otc_user_nick))
        assertEquals(listOf("7.10 CNY", "7.15 CNY"), list.rows(R.id.item_otc_unit_price))
        // The second advert's limit is shown with a thousands separator.
        assertEquals("200-8,000 CNY", list.rows(R.id.item_otc_limit_content)[1])
        assertEquals("Orders 45 |  Credit 95%", list.rows(R.id.item_otc_user_credit)[1])
        assertEquals(listOf("Buy", "Buy"), list.rows(R.id.item_otc_buy_submit_btn))
        val icons = list.getChildAt(0).findViewById<RecyclerView>(R.id.item_otc_pay_type_list)
        // Each payment icon is identified by its content description.
        assertEquals(listOf("Alipay", "Bank transfer"), (0 until icons.childCount).map { icons.getChildAt(it).contentDescription })

        // Buy on the first row opens BuyActivity with that advert's id, 1.
        list.getChildAt(0).findViewById<View>(R.id.item_otc_buy_submit_btn).performClick()
        val trade = shadowOf(host).nextStartedActivity
        assertEquals(BuyActivity::class.java.name, trade.component!!.className)
        assertEquals(1, trade.getIntExtra(BuyActivity.ADVERTID, 0))

        // Side 0 with USD and bank transfer leaves a single advert, priced at 1.01 USD.
        page.refreshData(0, "", "USD", "otc.payment.domestic.bank.transfer", "")
        waitUntil { list.rows(R.id.item_otc_unit_price) == listOf("1.01 USD") }
        // Side 1 lists sell adverts, so the button reads Sell and opens SellActivity.
        page.refreshData(1, "", "CNY", "", "")
        waitUntil { list.rows(R.id.item_otc_unit_price) == listOf("7.00 CNY") }
        assertEquals("Sell", list.rows(R.id.item_otc_buy_submit_btn).single())
        // The main looper's clock moves on a second before the row is clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.getChildAt(0).findViewById<View>(R.id.item_otc_buy_submit_btn).performClick()
        assertEquals(SellActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun onlyAVerifiedUserWithAFundPasswordTakesAnAdvert() {
        // An unverified user gets the certification toast, and no screen opens.
        signIn("13700000602", verified = false)
        val (host, page) = advertsPage()
        waitUntil { page.list().rows(R.id.item_otc_user_nick).size == 2 }
        page.list().getChildAt(0).findViewById<View>(R.id.item_otc_buy_submit_btn).performClick()
        assertEquals(host.getString(R.string.otc_please_cert), ShadowToast.getTextOfLatestToast())

        // A verified user without a fund password is signed in on the same page. Their click gets
        // a dialog instead, and its confirm opens OTCFundsPwdActivity in set mode.
        signIn("13700000603")
        page.list().getChildAt(0).findViewById<View>(R.id.item_otc_buy_submit_btn).performClick()
        val dialog = host.lastDialog()
        assertEquals(host.getString(R.string.otc_please_real_name), dialog.view!!.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.view!!.findViewById<View>(R.id.tv_confirm_btn).performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(OTCFundsPwdActivity::class.java.name, next.component!!.className)
        assertEquals(OTCFundsPwdActivity.SET, next.getIntExtra(OTCFundsPwdActivity.FLAG, -1))
    }

    @Test
    fun theFilterHandsBackThePaymentCurrencyAndCountryPicked() {
        val controller = Robolectric.buildActivity(OTCScreeningActivity::class.java).setup()
        val screening = controller.get()
        // pick clicks a filter row, captures the for-result intent, and builds the picker from it.
        // It then clicks the chosen row and feeds the picker's result back. Pausing and resuming
        // the screening screen lets its resume handling run after the result arrives.
        fun pick(layout: Int, row: Int) {
            screening.findViewById<View>(layout).performClick()
            val asked = shadowOf(screening).nextStartedActivityForResult
            val picker = Robolectric.buildActivity(OTCChangePaymentActivity::class.java, asked.intent).setup().get()
            val choices = picker.findViewById<RecyclerView>(R.id.rv_choices)
            waitUntil { choices.childCount > row }
            choices.getChildAt(row).performClick()
            shadowOf(screening).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            controller.pause().resume()
        }
        fun label(id: Int) = screening.findViewById<TextView>(id).text.toString()

        // Payment row 1, currency row 1 and region row 2 give Alipay, USD and United States.
        pick(R.id.activity_otc_screening_pay_type_layout, 1)
        pick(R.id.activity_otc_screening_currency_type_layout, 1)
        pick(R.id.activity_otc_screening_region_type_layout, 2)
        assertEquals(listOf("Alipay", "USD", "United States"),
            listOf(label(R.id.activity_otc_screening_pay_type), label(R.id.activity_otc_screening_currency_type), label(R.id.activity_otc_screening_region_type)))
        // Row 0 clears the payment choice, and the label goes back to its prompt.
        pick(R.id.activity_otc_screening_pay_type_layout, 0)
        assertEquals(screening.getString(R.string.otc_choose_pay_way), label(R.id.activity_otc_screening_pay_type))

        screening.findViewById<View>(R.id.activity_otc_screening_done_btn).performClick()
        val result = shadowOf(screening).resultIntent
        // Done returns an empty payment for the cleared choice, along with the picked currency and
        // an isBlockTrade of "1".
        assertEquals(listOf("", "USD", "1"), listOf(result.getStringExtra("payment"), result.getStringExtra("payCoin"), result.getStringExtra("isBlockTrade")))
    }
}
