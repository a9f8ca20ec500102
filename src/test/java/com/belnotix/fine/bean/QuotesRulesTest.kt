/*
 * Tests how market quotes are handled. Ticker pushes go through HandleDataCallback into
 * NewVersionDetailMarketFragment's tick list and adapter. Two comparators decide price and name
 * order. Two further tests use a launched app backed by ExchangeServer: recommended pairs are
 * filtered by what the exchange lists, and an unlisted coin's introduction screen shows the
 * exchange's refusal. closeScreens runs after every test, so sockets and Rx work from one test do
 * not reach the next.
 */
package com.belnotix.fine.bean

import com.belnotix.fine.closeScreens
import com.belnotix.fine.open
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.QuotesData.Tick
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.bean.newhomepage.HomepageTradeBean
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.MarketDetail4Activity
import com.belnotix.fine.new_version.fragment.HandleDataCallback
import com.belnotix.fine.new_version.fragment.NameAscTieComparator
import com.belnotix.fine.new_version.fragment.NewVersionDetailMarketFragment
import com.belnotix.fine.new_version.fragment.PriceAscComparator
import com.belnotix.fine.ui.adapter.MarketDetailAdapter
import com.belnotix.fine.utils.NewHomePageUtils
import com.belnotix.fine.waitUntil
import org.jetbrains.anko.AnkoAsyncContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class QuotesRulesTest {
    @Before
    fun startExchange() {
        // The tests that launch the app need ExchangeServer to answer, so it is started before
        // each test.
        ExchangeServer.ensureStarted()
    }

    @After
    fun stopScreens() = closeScreens()

    /**
     * Builds a ticker push for channel market_<symbol>_ticker. extra goes in both at the top level
     * and inside tick. For example, push("btcusdt", "43000.5", -0.012) gives close "43000.5", rose
     * -0.012 and amount "10".
     */
    private fun push(symbol: String, close: String, rose: Double, extra: String = "") =
        """{"event_rep":"","channel":"market_${symbol}_ticker",$extra"tick":{$extra"amount":"10","low":"1","vol":"2","high":"3","open":"1","rose":$rose,"close":"$close"},"ts":1,"status":"ok"}"""

    @Test
    fun aPushUpdatesThePairOfItsChannelInTheMarketOfTheListAndRefreshesItsRow() {
        val fragment = NewVersionDetailMarketFragment()
        fragment.marketName = "USDT"
        val btc = Tick(symbol = "btcusdt", name = "BTC/USDT")
        val eth = Tick(symbol = "ethusdt", name = "ETH/USDT")
        fragment.mainTickList = arrayListOf(btc, eth)
        // The adapter holds the pairs in the opposite order to mainTickList, so a refresh at
        // position 1 shows that the row was found in the adapter's own list.
        fragment.adapter = MarketDetailAdapter(arrayListOf(eth, btc))
        val refreshed = mutableListOf<Int>()
        // Records the start position of each item change the adapter notifies.
        fragment.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                refreshed.add(positionStart)
            }
        })
        // Wraps the fragment weakly, as an Anko async block would. Each handle call invokes the
        // callback on the test thread, then idles the main looper to run what the callback posted
        // there.
        val context = AnkoAsyncContext(WeakReference(fragment))
        fun handle(json: String) {
            HandleDataCallback(fragment, json).invoke(context)
            shadowOf(Looper.getMainLooper()).idle()
        }

        handle(push("btcusdt", "43000.5", -0.012))
        assertEquals("43000.5", btc.close)
        assertEquals(-0.012, btc.rose, 0.0)
        // Position 1 is BTC in the adapter's order (eth, btc).
        assertEquals("the row shown for BTC", listOf(1), refreshed)
        // An unchanged BTC push and pushes for pairs missing from the USDT list add no refresh.
        // ETH also keeps its first close.
        handle(push("btcusdt", "43000.5", -0.012))
        handle(push("ethbtc", "0.05", 0.1))
        handle(push("usdtbtc", "0.1", 0.1))
        assertEquals("", eth.close)
        assertEquals(listOf(1), refreshed)
    }

    @Test
    fun aPushWithAKeyTheAppDoesNotKnowStillUpdatesItsPair() {
        val fragment = NewVersionDetailMarketFragment()
        fragment.marketName = "USDT"
        val btc = Tick(symbol = "btcusdt", name = "BTC/USDT")
        fragment.mainTickList = arrayListOf(btc)
        fragment.adapter = MarketDetailAdapter(arrayListOf(btc))
        // The unknown key seq sits both at the top level and inside tick. The pair must still
        // update, amount included.
        HandleDataCallback(fragment, push("btcusdt", "43000.5", -0.012, extra = """"seq":7,"""))
            .invoke(AnkoAsyncContext(WeakReference(fragment)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("43000.5", btc.close)
        assertEquals("10", btc.amount)
    }

    @Test
    fun pricesSortAsNumbersAndEqualNamesGoByPrice() {
        fun tick(name: String, close: String) = Tick(name = name).apply { this.close = close }
        val ticks = arrayListOf(tick("b", "10.1"), tick("a", "9.5"), tick("a", "2"))
        // take(2) gives 10.1 and 9.5. Numeric order puts 9.5 first, where comparing the text would
        // put "10.1" first because '1' sorts before '9'.
        assertEquals(listOf("9.5", "10.1"), ticks.take(2).sortedWith(PriceAscComparator()).map { it.close })
        // Names come first, so "a" goes before "b". The two "a" ticks tie on name and then go by
        // price: 2 before 9.5.
        assertEquals(listOf("2", "9.5", "10.1"), ticks.sortedWith(NameAscTieComparator()).map { it.close })
    }

    @Test
    fun recommendationsKeepOnlyTheListedPairsUnderTheExchangesNames() {
        launchMain()
        // Pair names come from the exchange's public information loaded after launch, so the check
        // waits until ethbtc is known.
        waitUntil { NewHomePageUtils.getSymbols("ethbtc") == "ETH/BTC" }
        val offered = arrayListOf("xrpusdt", "ethbtc").map { HomepageTradeBean().apply { symbol = it } }
        // xrpusdt is not listed and is dropped; ethbtc stays under the exchange's name.
        assertEquals(listOf("ETH/BTC"), NewHomePageUtils.getSymbols(ArrayList(offered)).map { it.name })
    }

    @Test
    fun anUnlistedCoinsIntroductionShowsTheExchangesRefusal() {
        launchMain()
        val pair = CoinMapBean().apply { symbol = "xrpusdt"; name = "XRP/USDT" }
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MarketDetail4Activity::class.java)
            .putExtra(MarketDetail4Activity.COIN_MAP, pair)
        val screen = open(MarketDetail4Activity::class.java, intent)
        // The refusal arrives asynchronously, so the check waits until a snackbar exists and then
        // compares its exact text.
        waitUntil { screen.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals("no such coin: XRP", screen.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }
}
