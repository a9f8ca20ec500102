/*
 * Drives the OTC buy and sell screens against the ExchangeServer started before each test. Each
 * test signs in a fresh user, opens a trade screen for an advert id, types an amount, and presses
 * confirm. It then reads the orders and balances back from the server. Screens opened during a
 * test are closed after it.
 */
package com.belnotix.fine.otc

import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.otc.activity.BuyActivity
import com.belnotix.fine.otc.activity.BuyPlaceOrderActivity
import com.belnotix.fine.otc.activity.SellActivity
import com.belnotix.fine.otc.activity.SellPlaceOrderActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.exchange.ExchangeServer

/** Taking an advert: the amount and the cash in step, the advert's limits, the order placed (a sale with the fund password). */
@RunWith(RobolectricTestRunner::class)
class BuySellTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /**
     * The advert id goes under BuyActivity.ADVERTID for the sell screen too. A filled coin label
     * is the sign that the advert has loaded from the server.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, advertId: Int): T {
        val app = RuntimeEnvironment.getApplication()
        val intent = android.content.Intent(app, type).putExtra(BuyActivity.ADVERTID, advertId)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.tv_coin).text.isNotEmpty() }
        return screen
    }

    /**
     * The orders come back under the "orderList" key of the server's reply.
     */
    private fun orders(token: String) = ExchangeServer.otc.orderList(token, "")["orderList"] as List<*>

    @Test
    fun buyingKeepsTheAmountAndTheCashInStepAndPlacesTheOrder() {
        val token = signIn("13700000101")
        val screen = open(BuyActivity::class.java, 1)
        assertEquals("Price 7.10 CNY", screen.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("100 - 5000 CNY", screen.findViewById<TextView>(R.id.tv_limit).text.toString())
        val amount = screen.findViewById<EditText>(R.id.et_symbol_amount)
        val cash = screen.findViewById<EditText>(R.id.et_cash_amount)
        // At the advert's price of 7.10, 100 coins give 710.00 CNY. Going the other way, 355 CNY
        // gives 50.00 coins, so each field recomputes the other.
        amount.setText("100")
        assertEquals("710.00", cash.text.toString())
        cash.setText("355")
        assertEquals("50.00", amount.text.toString())

        screen.findViewById<TextView>(R.id.btn_confirm).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(BuyPlaceOrderActivity::class.java.name, next.component!!.className)
        // The only order is the one just placed. The started screen's orderId extra matches its
        // sequence.
        val order = orders(token).single() as Map<*, *>
        assertEquals(next.getStringExtra("orderId"), order["sequence"])
        assertEquals("BUY", order["side"])
        // The server holds the volume and total from the last figures typed, 50 coins for 355 CNY,
        // without trailing zeros.
        assertEquals("50", order["volume"])
        assertEquals("355", order["totalPrice"])
    }

    @Test
    fun aCashAmountOutOfTheAdvertsLimitsIsRefusedOnTheScreen() {
        val token = signIn("13700000102")
        val screen = open(BuyActivity::class.java, 1)
        val cash = screen.findViewById<EditText>(R.id.et_cash_amount)
        // The advert allows 100 to 5000 CNY. 99 falls below the minimum and 5000.01 falls above
        // the maximum, and each is refused by a toast before any request.
        cash.setText("99")
        screen.findViewById<TextView>(R.id.btn_confirm).performClick()
        assertEquals(screen.getString(R.string.otc_single_min), ShadowToast.getTextOfLatestToast())
        cash.setText("5000.01")
        screen.findViewById<TextView>(R.id.btn_confirm).performClick()
        assertEquals(screen.getString(R.string.otc_single_max), ShadowToast.getTextOfLatestToast())
        // Neither refusal starts the order screen or creates an order.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(0, orders(token).size)
    }

    @Test
    fun sellingAsksTheFundPasswordAndLocksTheCoinsSold() {
        val token = signIn("13700000103", fundPassword = "Fund1234")
        val uid = ExchangeServer.accounts.user(token).id
        // 500 USDT is put into the "fabi" account, which the sale draws from.
        ExchangeServer.otc.deposit(uid, "fabi", "USDT", "500")
        val screen = open(SellActivity::class.java, 4)
        screen.findViewById<EditText>(R.id.et_symbol_amount).setText("100")
        // Advert 4 is priced at 7.00, so 100 coins give 700.00 CNY.
        assertEquals("700.00", screen.findViewById<EditText>(R.id.et_cash_amount).text.toString())
        screen.findViewById<TextView>(R.id.btn_confirm).performClick()

        val dialog = screen.lastDialog()
        dialog.view!!.findViewById<PwdSettingView>(R.id.et_pwd_hint).editText.setText("Wrong123")
        dialog.view!!.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        // The server rejects the wrong password, the screen shows its message as a toast, and no
        // order is created.
        waitUntil { ShadowToast.getTextOfLatestToast() == "the fund password is wrong" }
        assertEquals(0, orders(token).size)

        // Confirming again opens a fresh password dialog.
        screen.findViewById<TextView>(R.id.btn_confirm).performClick()
        val again = screen.lastDialog()
        again.view!!.findViewById<PwdSettingView>(R.id.et_pwd_hint).editText.setText("Fund1234")
        again.view!!.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(SellPlaceOrderActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("SELL", (orders(token).single() as Map<*, *>)["side"])
        val usdt = ExchangeServer.otc.balance(uid, "fabi", "USDT")
        // Of the 500 USDT deposited, the 100 sold move from the normal balance to the locked
        // balance.
        assertEquals("400", usdt.normal.toPlainString())
        assertEquals("100", usdt.lock.toPlainString())
    }
}
