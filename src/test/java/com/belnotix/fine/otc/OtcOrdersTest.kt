/*
 * Drives the app's OTC order screens against the in-process exchange server. Each test signs in
 * with its own mobile number, so one test's orders never appear in another test's lists. The
 * helpers buy and sell place orders directly on the server and return the order's sequence. That
 * sequence is the key every screen is opened by and every status check reads. open builds the
 * screen for one order and waits until its loaded state shows; screens are closed after each test
 * and the server is started before it.
 */
package com.belnotix.fine.otc

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.new_version.activity.otcTrading.MineOrderActivity
import com.belnotix.fine.otc.activity.BuyPlaceOrderActivity
import com.belnotix.fine.otc.activity.OTCComplaintActivity
import com.belnotix.fine.otc.activity.OTCOrderStateActivity
import com.belnotix.fine.otc.activity.OTCOrdersActivity
import com.belnotix.fine.otc.activity.SellPlaceOrderActivity
import com.belnotix.fine.otc.fragment.OTCOrderFragment
import com.belnotix.fine.rows
import com.belnotix.fine.text
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

/** The user's OTC orders: listed by state, and what each side does with an order. */
@RunWith(RobolectricTestRunner::class)
class OtcOrdersTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    private val otc get() = ExchangeServer.otc

    /**
     * Buys 20 USDT and returns the new order's sequence. The buyer's screen later shows 142.00 CNY
     * for this order, which is 7.10 CNY a coin.
     */
    private fun buy(token: String) = otc.order(token, true, "1", "20", "", "volume")["sequence"]!!

    /** A sale to dealer Ming's advert, the coins sold taken from the user's OTC account. */
    private fun sell(token: String): String {
        // Selling takes the coins from the OTC account, so they must be there before the order.
        // Depositing exactly the 50 that are sold is why nothing is left locked once the coins are
        // released.
        otc.deposit(ExchangeServer.accounts.user(token).id, "fabi", "USDT", "50")
        return otc.order(token, false, "4", "50", "", "volume", "Fund1234")["sequence"]!!
    }

    /**
     * Opens the screen of one order through its orderId extra. It waits until the state callback
     * holds, so assertions run only after the order's data has arrived from the server.
     */
    private fun <T : Activity> open(type: Class<T>, orderId: String, state: (T) -> Boolean): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra("orderId", orderId)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        waitUntil { state(screen) }
        return screen
    }

    /**
     * Reads the order's status from the server rather than the screen, so each check proves that a
     * tap reached the exchange.
     */
    private fun status(token: String, sequence: String) = otc.orderDetail(token, sequence)["status"]

    @Test
    fun theOrdersListByStateAndOpenAsTheUsersSide() {
        // The fund password is needed because sell places its order with it.
        val token = signIn("13700000201", fundPassword = "Fund1234")
        val bought = buy(token)
        val sold = sell(token)
        // Marking the sale as paid puts the two orders in different states, so each one lands on
        // its own page.
        otc.dealerPays(sold)
        val screen = Robolectric.buildActivity(OTCOrdersActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.vp_orders)
        // Gets the list on one page of the pager, letting the adapter create that page's fragment
        // if it does not exist yet. Page 0 lists every order; the later pages each list one state.
        fun page(index: Int) = (pager.adapter!!.instantiateItem(pager, index) as OTCOrderFragment).view!!.findViewById<RecyclerView>(R.id.rv_order_otc)
        // Waits for all three lists together: both orders on page 0, the unpaid purchase alone on
        // page 1 and the paid sale alone on page 2.
        waitUntil { page(0).rows(R.id.tv_sequence).size == 2 && page(1).rows(R.id.tv_sequence).size == 1 && page(2).rows(R.id.tv_sequence).size == 1 }
        // The newer order comes first, so the sale, placed second, is listed above the purchase.
        assertEquals(listOf(sold, bought), page(0).rows(R.id.tv_sequence))
        assertEquals(listOf("Sell USDT", "Buy USDT"), page(0).rows(R.id.tv_side))
        assertEquals(listOf("Paid", "Unpaid"), page(0).rows(R.id.tv_status))
        // The unpaid page holds only the purchase, shown by its 20 USDT.
        assertEquals(listOf("20 USDT"), page(1).rows(R.id.tv_volume))
        // 350.00 CNY is the sale's 50 USDT at 7.00 CNY a coin.
        assertEquals(listOf("350.00 CNY"), page(2).rows(R.id.tv_total_price))
        // No order is in the states of pages 3 or 5, so both of those lists stay empty.
        assertEquals(emptyList<String>(), page(3).rows(R.id.tv_sequence) + page(5).rows(R.id.tv_sequence))

        // A row opens the screen for the user's side of the order: the sale's row opens the
        // seller's screen and the purchase's row the buyer's. The order's sequence is passed as
        // orderId.
        page(0).getChildAt(0).performClick()
        assertEquals(SellPlaceOrderActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        page(0).getChildAt(1).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(BuyPlaceOrderActivity::class.java.name, next.component!!.className)
        assertEquals(bought, next.getStringExtra("orderId"))
    }

    @Test
    fun theOrdersOfOneStateShowOnTheirOwnScreen() {
        val token = signIn("13700000202")
        val bought = buy(token)
        buy(token).also { otc.cancel(token, it) }
        // With the status extra set, the screen lists only orders in that state: the cancelled
        // purchase is left out and the unpaid one remains.
        val intent = Intent(RuntimeEnvironment.getApplication(), MineOrderActivity::class.java).putExtra(MineOrderActivity.ORDER_STATUS, "1")
        val screen = Robolectric.buildActivity(MineOrderActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_order_otc)
        waitUntil { list.rows(R.id.tv_sequence) == listOf(bought) }
    }

    @Test
    fun theBuyerSaysThePaymentIsMadeOrCancels() {
        val token = signIn("13700000203")
        val paid = buy(token)
        // The screen is ready once it shows Unpaid, the state a new purchase starts in.
        val screen = open(BuyPlaceOrderActivity::class.java, paid) { it.text(R.id.tv_state) == "Unpaid" }
        assertEquals("Ming", screen.text(R.id.tv_seller))
        assertEquals("142.00 CNY", screen.text(R.id.tv_total_price))
        screen.findViewById<View>(R.id.btn_paid).performClick()
        // The payment is reported only after the confirm dialog is tapped. lastDialog runs the
        // main looper first so the dialog is attached before it is searched for.
        screen.lastDialog().view!!.findViewById<View>(R.id.tv_confirm_btn).performClick()
        waitUntil { screen.text(R.id.tv_state) == "Paid" }
        // The server now holds the order at status 2. A paid order can no longer be cancelled from
        // this screen, so the cancel button is hidden.
        assertEquals(2, status(token, paid))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_cancel_order).visibility)

        // Reads how much is left to sell in the advert with advertId 1, as a string so it can be
        // compared exactly after a cancel.
        val left = { (otc.search(token, "BUY", "USDT", "CNY", "", "", 20, 1)["advertList"] as List<*>)
            .map { it as Map<*, *> }.first { it["advertId"] == 1 }["volumeBalance"].toString() }
        val cancelled = buy(token)
        // This is read after the second purchase, so that purchase's 20 USDT is already out of the
        // advert's balance.
        val before = left()
        val other = open(BuyPlaceOrderActivity::class.java, cancelled) { it.text(R.id.tv_state) == "Unpaid" }
        other.findViewById<View>(R.id.btn_cancel_order).performClick()
        other.lastDialog().view!!.findViewById<View>(R.id.tv_confirm_btn).performClick()
        waitUntil { other.text(R.id.tv_state) == "Cancelled" }
        assertEquals(4, status(token, cancelled))
        // Cancelling returns the 20 USDT to the advert: a balance of 980 before the cancel reads
        // 1000 after it.
        assertEquals((before.toBigDecimal() + 20.toBigDecimal()).toPlainString(), left())
    }

    @Test
    fun theSellerReleasesTheCoinsWithTheFundPassword() {
        val token = signIn("13700000204", fundPassword = "Fund1234")
        val sold = sell(token)
        otc.dealerPays(sold)
        // The seller can release only after the dealer has paid, so the screen is ready once it
        // shows the waiting-for-coin state.
        val screen = open(SellPlaceOrderActivity::class.java, sold) { it.text(R.id.tv_state) == it.getString(R.string.otc_wait_coin) }
        assertEquals("Ming", screen.text(R.id.tv_buyer))
        assertEquals("50 USDT", screen.text(R.id.tv_volume))
        // Releasing needs the fund password, typed into the dialog this button opens.
        screen.findViewById<View>(R.id.btn_confirm_4_sell).performClick()
        val dialog = screen.lastDialog()
        dialog.view!!.findViewById<EditText>(R.id.et_asset_pwd).setText("Fund1234")
        dialog.view!!.findViewById<View>(R.id.btn_confirm).performClick()
        // A longer wait is given here, because the release goes through the server before the
        // screen moves on to the order's state screen.
        waitUntil(10) { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(OTCOrderStateActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(3, status(token, sold))
        // Once the 50 USDT are released, nothing is left locked in the seller's OTC account, and
        // the seller's screen closes itself.
        assertEquals("0", otc.balance(ExchangeServer.accounts.user(token).id, "fabi", "USDT").lock.toPlainString())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aComplaintIsMadeFiveMinutesAfterThePaymentAndWithdrawn() {
        val token = signIn("13700000205", fundPassword = "Fund1234")
        val sold = sell(token)
        otc.dealerPays(sold)
        val early = open(SellPlaceOrderActivity::class.java, sold) { it.text(R.id.tv_state) == it.getString(R.string.otc_wait_coin) }
        // Right after the payment, the complain button is disabled.
        assertFalse(early.findViewById<View>(R.id.btn_complain).isEnabled)

        // Paying again with the time set six minutes back lets a complaint be made. A fresh screen
        // is opened to see the button enabled.
        otc.dealerPays(sold, minutesAgo = 6)
        val screen = open(SellPlaceOrderActivity::class.java, sold) { it.text(R.id.tv_state) == it.getString(R.string.otc_wait_coin) && it.findViewById<View>(R.id.btn_complain).isEnabled }
        screen.findViewById<View>(R.id.btn_complain).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The started intents are drained until the complaint screen's intent is found, and that
        // screen is then built with it.
        val started = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.component?.className == OTCComplaintActivity::class.java.name }
        val complaint = Robolectric.buildActivity(OTCComplaintActivity::class.java, started).setup().get()
        complaint.findViewById<View>(R.id.activity_otc_complaint_type_layout).performClick()
        val reasons = complaint.lastDialog().view!!.findViewById<RecyclerView>(R.id.rv_list)
        // Measuring and laying out the dialog's list makes it create its rows; without this,
        // getChildAt would find none.
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1000, 1000)
        // Choosing the second reason fills the complaint's content with that reason's text.
        reasons.getChildAt(1).performClick()
        assertEquals(complaint.getString(R.string.otc_not_open_pay), complaint.text(R.id.activity_otc_complaint_content))
        complaint.findViewById<EditText>(R.id.activity_otc_complaint_edittext_content).setText("No money came")
        complaint.findViewById<View>(R.id.activity_icon_otc_complaint_submit).performClick()
        waitUntil { complaint.isFinishing }
        // Once the complaint is filed, the server holds the order at status 5.
        assertEquals(5, status(token, sold))

        val underComplaint = open(SellPlaceOrderActivity::class.java, sold) { it.text(R.id.tv_state) == it.getString(R.string.otc_complaint_processing) }
        // While the complaint is open, the seller's screen shows a complaint command starting with
        // C.
        assertTrue(underComplaint.text(R.id.tv_complainCommand).startsWith("C"))
        underComplaint.findViewById<View>(R.id.btn_cancel_complain).performClick()
        // Withdrawing the complaint puts the order back to waiting for the coin, status 2, the
        // same as before it was filed.
        waitUntil { underComplaint.text(R.id.tv_state) == underComplaint.getString(R.string.otc_wait_coin) }
        assertEquals(2, status(token, sold))
    }
}
