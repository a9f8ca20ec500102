/*
 * Checks CVCTradeFragment on the launcher's trade tab. It covers the traded pair with its live
 * price, switching pairs through the drawer search, closing the price socket when another tab
 * opens, loading the web trade page with session headers and a cookie, the JavaScript bridge the
 * page calls, and the login flow when signed out. startExchange also clears the pair LiveData held
 * on CVCTradeFragment. tradeTab, declared after the class, launches the launcher and shows the
 * trade tab.
 */
package com.belnotix.fine.new_version.fragment

import com.belnotix.fine.closeScreens
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.comeBack
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.login.click
import com.belnotix.fine.new_version.activity.login.type
import com.belnotix.fine.nextScreen
import com.belnotix.fine.openTab
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.new_version.activity.login.GesturesPasswordActivity
import com.belnotix.fine.otc.signIn
import com.belnotix.fine.showTab
import com.belnotix.fine.ui.fragment.TradeWebViewFragment
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

/** The launcher's trade tab: the pair from the drawer's search with its live price, over the web trade page. */
@RunWith(RobolectricTestRunner::class)
class TradeTabTest {
    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
        // The LiveData is held on CVCTradeFragment's class rather than on one fragment, so it
        // would keep a pair from an earlier test.
        CVCTradeFragment.liveData4CoinMapBean.value = null
    }

    @After
    fun stopScreens() = closeScreens()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun thePairPickedInTheDrawerIsTradedWithItsLivePriceUntilTheTabIsLeft() {
        // The saved trade symbol decides the pair the tab opens with.
        SymbolManager.instance.saveTradeSymbol("btcusdt")
        val (main, trade) = tradeTab()
        val header = trade.view!!
        assertEquals("BTC/USDT", header.text(R.id.tv_coin_map))
        // A USDT price has two decimals, for example 43210.55.
        waitUntil { Regex("""\d+\.\d\d""").matches(header.text(R.id.tv_close_price)) }

        header.findViewById<View>(R.id.tv_coin_map).performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.id_drawerLayout)
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        main.findViewById<EditText>(R.id.et_search_coin).setText("eth")
        val list = main.findViewById<RecyclerView>(R.id.rv_search_coin)
        waitUntil { list.childCount == 2 }
        (0 until 2).map { list.getChildAt(it) }.single { it.text(R.id.tv_market_name) == "/BTC" }.performClick()
        waitUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        waitUntil { header.text(R.id.tv_coin_map) == "ETH/BTC" }
        // An ETH/BTC price is "0.0" followed by five digits, for example 0.012345.
        waitUntil { Regex("""0\.0\d{5}""").matches(header.text(R.id.tv_close_price)) }
        // The pick is saved as the trade symbol in the same lower-case form as the one set at the
        // start.
        assertEquals("ethbtc", SymbolManager.instance.getTradeSymbol())

        // Kept before leaving the tab so its closed state can be checked after the fragment drops
        // its reference.
        val socket = trade.socketClient!!
        main.openTab(R.string.main_tab_market)
        waitUntil { socket.isClosed }
        assertNull(trade.socketClient)
    }

    @Test
    fun theTradePageLoadsWithTheSessionAndItsBridgeActsOnTheApp() {
        val token = signIn("13600000401")
        val (main, trade) = tradeTab()
        val web = shadowOf(trade.view!!.findViewById<WebView>(R.id.my_web_view1))
        // The trade page's address is read from the exchange.trade system property.
        val address = System.getProperty("exchange.trade")
        assertEquals(address, web.lastLoadedUrl)
        // The token travels both as the exchange-token request header and as the cookie for the
        // page's address.
        val headers = web.lastAdditionalHttpHeaders
        assertEquals(token, headers["exchange-token"])
        assertEquals("en_US", headers["exchange-language"])
        assertEquals("app", headers["exchange-client"])
        assertEquals("android", headers["Platform-CU"])
        assertEquals(token, CookieManager.getInstance().getCookie(address))

        // The fragment itself is the object the page reaches from JavaScript as
        // navigationController.
        val page = web.getJavascriptInterface("navigationController") as TradeWebViewFragment
        val bar = main.findViewById<View>(R.id.bottom_navigation)
        // Bridge calls hide and show the launcher's bottom navigation. They take effect in posted
        // work, hence the waits.
        page.hideNavigationBar()
        waitUntil { bar.visibility == View.GONE }
        page.showNavigationBar()
        waitUntil { bar.visibility == View.VISIBLE }
        // currentToken is a JSON text with the session's token and language.
        val session = JSONObject(page.currentToken)
        assertEquals(token, session.getString("token"))
        assertEquals("en_US", session.getString("lan"))

        // Signed in, checkLogin starts GesturesPasswordActivity with a type extra and isVerify set
        // to true.
        page.checkLogin()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val unlock = shadowOf(main).nextStartedActivity
        assertEquals(GesturesPasswordActivity::class.java.name, unlock.component!!.className)
        assertEquals(1, unlock.getIntExtra("type", 0))
        assertTrue(unlock.getBooleanExtra("isVerify", false))
    }

    @Test
    fun signedOutThePageStaysEmptyAndTheBridgeAsksForTheLogin() {
        val (main, trade) = tradeTab()
        val web = shadowOf(trade.view!!.findViewById<WebView>(R.id.my_web_view1))
        // Signed out, no address is loaded and the bridge has no token.
        assertNull(web.lastLoadedUrl)
        val page = web.getJavascriptInterface("navigationController") as TradeWebViewFragment
        assertNull(page.currentToken)
        // The tab has already started the login screen. Reading it here removes it, so the next
        // check sees only the start that checkLogin makes.
        assertEquals(NewLoginFragament::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        page.checkLogin()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        // checkLogin starts the login screen for a result, tagged with LOGIN_REQUEST_CODE.
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(NewLoginFragament::class.java.name, login.intent.component!!.className)
        assertEquals(TradeWebViewFragment.LOGIN_REQUEST_CODE, login.requestCode)
    }

    @Test
    fun afterSigningInFromTheTabTheTradePageLoads() {
        val accounts = ExchangeServer.accounts
        // Registers the account on the server with a code from sendCode, so the login below can
        // succeed.
        accounts.register("86", "13600000402", "", "Passw0rd1", "", accounts.sendCode("13600000402"))
        val (main, trade) = tradeTab()
        // Tapping current orders while signed out opens the login screen.
        trade.view!!.findViewById<View>(R.id.tv_current_orders).performClick()
        val login = main.nextScreen<NewLoginFragament>()
        login.type(R.id.ce_account, "13600000402")
        login.type(R.id.pws_view, "Passw0rd1")
        login.click(R.id.cbtn_view)
        waitUntil { login.isFinishing }
        // Once the launcher is back, the tab loads the trade page with the token the login just
        // stored.
        main.comeBack()
        val web = shadowOf(trade.view!!.findViewById<WebView>(R.id.my_web_view1))
        assertEquals(System.getProperty("exchange.trade"), web.lastLoadedUrl)
        assertEquals(LoginManager.getInstance().token, web.lastAdditionalHttpHeaders["exchange-token"])
    }
}

/** The launcher on its trade tab, chosen once the launcher shows its first tab. */
fun tradeTab(): Pair<NewMainActivity, CVCTradeFragment> {
    val main = launchMain()
    return main to main.showTab<CVCTradeFragment>(R.string.main_tab_trade)
}
