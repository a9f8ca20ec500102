/*
 * Exercises the market tab's favourites page, the search list in the launcher's drawer and the
 * pair list's add button, all priced by the exchange server. Favourites are stored through
 * LikesManager, then the launcher is started again so that its pages read them when they are
 * created. Prices, sorting and drawer movement all arrive asynchronously, so each test waits with
 * waitUntil before reading. Rows are read from the laid-out children of each RecyclerView, so
 * counts and orders are the ones on screen, not the adapter's.
 */
package com.belnotix.fine.ui.fragment

import android.os.Looper
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.dialogs
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.LikesManager
import com.belnotix.fine.new_version.fragment.NewVersionMarketFragment
import com.belnotix.fine.nextScreen
import com.belnotix.fine.ui.activity.CoinMapActivity
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
        // The drawer's open flag lives on the activity class rather than on one instance. A test
        // that opened the drawer would leave it open for the next test unless the flag is reset
        // here.
        NewMainActivity.getLiveData4Drawer().value = false
    }

    /** The favourites page of the launcher's market tab. */
    private fun favourites(main: NewMainActivity): View {
        // The market fragment gets its view after launch; looking for the pager earlier would find
        // nothing.
        waitUntil { main.supportFragmentManager.fragments.any { it is NewVersionMarketFragment && it.view != null } }
        val pager = main.supportFragmentManager.fragments.filterIsInstance<NewVersionMarketFragment>().single()
            .view!!.findViewById<ViewPager>(R.id.vp_market)
        // Page 0 of the market pager is taken as the favourites page, and the cast fails if that
        // page is of another type.
        return (pager.adapter!!.instantiateItem(pager, 0) as LikesFragment).view!!
    }

    /**
     * Only children attached to the list are counted, so the result is the text of the rows
     * currently laid out, in screen order.
     */
    private fun RecyclerView.rows(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** The launcher started again once the pairs (of the public information a first start fetched) are favourites. */
    private fun withFavourites(vararg symbols: String): NewMainActivity {
        // The first launch is only waited on until its market page exists. The favourites are
        // added afterwards, and the second launch picks them up.
        favourites(launchMain())
        symbols.forEach { LikesManager.addItem(it) }
        return launchMain()
    }

    @Test
    fun theFavouritesShowTheirLivePrices() {
        val likes = favourites(withFavourites("btcusdt", "ethbtc")).findViewById<RecyclerView>(R.id.rv_market_detail)
        // "--" stands in a row until that pair's price arrives, so the wait lasts until both rows
        // carry live prices.
        waitUntil { likes.childCount == 2 && likes.rows(R.id.tv_close_price).none { it == "--" } }
        // The heads are sorted because this test does not check the page's own order.
        assertEquals(listOf("BTC", "ETH"), likes.rows(R.id.tv_head).sorted())
        // Each row must match a shape: a price like 0.0345, a change like +1.25% or -0.40%, a
        // volume like 24h Vol 812.5K, and a converted price that opens with a space and a dollar
        // sign.
        likes.rows(R.id.tv_close_price).forEach { assertTrue(it, Regex("""\d+\.\d+""").matches(it)) }
        likes.rows(R.id.tv_rising).forEach { assertTrue(it, Regex("""[+-]?\d+\.\d\d%""").matches(it)) }
        likes.rows(R.id.tv_volume).forEach { assertTrue(it, Regex("""24h Vol \d+\.\d+K?""").matches(it)) }
        likes.rows(R.id.tv_close_price_rmb).forEach { assertTrue(it, it.startsWith(" $")) }
    }

    @Test
    fun aRemovedFavouriteStaysOutWhenTheListIsSorted() {
        val main = withFavourites("btcusdt", "ethbtc")
        val page = favourites(main)
        val likes = page.findViewById<RecyclerView>(R.id.rv_market_detail)
        waitUntil { likes.childCount == 2 }
        // These are the rows expected once the first one is removed, in their order before any
        // sorting.
        val kept = likes.rows(R.id.tv_head).drop(1)
        likes.getChildAt(0).performLongClick()
        // The long press opens a single confirmation dialog, and confirming it removes the pair.
        main.dialogs().single().view!!.findViewById<View>(R.id.tv_confirm_btn).performClick()
        waitUntil { likes.childCount == 1 }
        // Tapping the name header three times runs the sort through its successive orders. After
        // each tap, the removed pair must stay out and the remaining row must stay as kept.
        repeat(3) {
            page.findViewById<View>(R.id.tv_name).performClick()
            // Sorting requests a new layout; waiting until none is pending makes the rows read
            // back in the sorted order.
            waitUntil { !likes.isLayoutRequested }
            assertEquals(kept, likes.rows(R.id.tv_head))
        }
    }

    @Test
    fun sortingByNameOrdersTheLiveFavouritesByPairUpThenDown() {
        val page = favourites(withFavourites("ethusdt", "btcusdt", "ethbtc"))
        val likes = page.findViewById<RecyclerView>(R.id.rv_market_detail)
        waitUntil { likes.childCount == 3 && likes.rows(R.id.tv_close_price).none { it == "--" } }
        // Joins the base and quote column texts, so ETH and /BTC become ETH/BTC.
        fun pairs() = likes.rows(R.id.tv_head).zip(likes.rows(R.id.tv_market_name)) { base, quote -> base + quote }
        page.findViewById<View>(R.id.tv_name).performClick()
        waitUntil { !likes.isLayoutRequested }
        // The first tap sorts ascending by the joined pair, and the second tap reverses that
        // order.
        assertEquals(listOf("BTC/USDT", "ETH/BTC", "ETH/USDT"), pairs())
        page.findViewById<View>(R.id.tv_name).performClick()
        waitUntil { !likes.isLayoutRequested }
        assertEquals(listOf("ETH/USDT", "ETH/BTC", "BTC/USDT"), pairs())
    }

    @Test
    fun theDrawerShowsTheFavouritesWithTheirPricesButNotOneRemovedOnTheirPage() {
        val main = withFavourites("btcusdt", "ethbtc")
        val likes = favourites(main).findViewById<RecyclerView>(R.id.rv_market_detail)
        waitUntil { likes.childCount == 2 }
        // Which pair ends up removed depends on the page's order. Its name is noted here so the
        // drawer's expected row can be chosen from it.
        val removed = likes.getChildAt(0).findViewById<TextView>(R.id.tv_head).text.toString()
        likes.getChildAt(0).performLongClick()
        main.dialogs().single().view!!.findViewById<View>(R.id.tv_confirm_btn).performClick()

        val drawer = main.findViewById<DrawerLayout>(R.id.id_drawerLayout)
        // Setting the flag asks the launcher to open its drawer.
        NewMainActivity.getLiveData4Drawer().value = true
        // computeScroll advances the drawer's slide one step per poll; without it the drawer would
        // not reach the open state.
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        val list = main.findViewById<RecyclerView>(R.id.rv_search_coin)
        // The drawer list holds only the remaining favourite, and the wait lasts until its price
        // has arrived.
        waitUntil { list.childCount == 1 && list.rows(R.id.tv_price).single() != "--" }
        assertEquals(listOf(if (removed == "BTC") "ETH" else "BTC"), list.rows(R.id.tv_market_code))
        val colour = list.getChildAt(0).findViewById<TextView>(R.id.tv_price).currentTextColor
        // currentTextColor is a resolved colour rather than a resource id, so both allowed colours
        // are resolved before comparing.
        assertTrue(colour in listOf(R.color.main_green, R.color.main_red).map(main::getColor))
    }

    @Test
    fun theDrawersSearchListsEachPairOnceEachFavouriteWithItsOwnPrice() {
        val main = withFavourites("ethbtc", "ethusdt")
        val drawer = main.findViewById<DrawerLayout>(R.id.id_drawerLayout)
        NewMainActivity.getLiveData4Drawer().value = true
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        val list = main.findViewById<RecyclerView>(R.id.rv_search_coin)
        val search = main.findViewById<EditText>(R.id.et_search_coin)
        // a price is its own pair's: under 1 in BTC, over 1 in USDT
        fun ownPrices() = list.rows(R.id.tv_market_name).zip(list.rows(R.id.tv_price))
            .all { (quote, price) -> price == "--" || (price.toDouble() < 1) == (quote == "/BTC") }
        // Every pair contains a t, so all three pairs are listed. Only the two favourites get
        // prices, and the third keeps "--".
        search.setText("t")
        waitUntil { list.childCount == 3 && list.rows(R.id.tv_price).count { it != "--" } == 2 }
        // Matching ignores case: "Et" finds both ETH pairs, with the USDT one listed first.
        search.setText("Et")
        waitUntil { list.rows(R.id.tv_market_name) == listOf("/USDT", "/BTC") && "--" !in list.rows(R.id.tv_price) }
        assertTrue(ownPrices())
        // pushes come in while the main thread is busy; it runs them after the search is cleared
        Thread.sleep(1500)
        // Clearing the search lists the favourites again. The 20 ms idle then runs the queued
        // pushes, and each row must still show its own pair's price rather than one meant for the
        // row that sat there before.
        search.setText("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertTrue(list.rows(R.id.tv_price).toString(), ownPrices())
        // Once cleared, the favourites come back with BTC before USDT and both prices filled in.
        waitUntil { list.rows(R.id.tv_market_name) == listOf("/BTC", "/USDT") && "--" !in list.rows(R.id.tv_price) }
        assertTrue(ownPrices())
    }

    @Test
    fun aPairAddedFromThePairListIsKeptListedAndTakenOutByALongPress() {
        val main = launchMain()
        favourites(main)
        main.supportFragmentManager.fragments.filterIsInstance<NewVersionMarketFragment>().single()
            .view!!.findViewById<View>(R.id.iv_search).performClick()
        val pairs = main.nextScreen<CoinMapActivity>()
        pairs.findViewById<EditText>(R.id.et_search).setText("eth")
        val list = pairs.findViewById<RecyclerView>(R.id.rv_coin_map)
        // Typing eth lists both ETH pairs, quoted in USDT and then in BTC.
        waitUntil { list.rows(R.id.symbol) == listOf("ETH", "ETH") }
        assertEquals(listOf("/USDT", "/BTC"), list.rows(R.id.tv_market))
        val add = list.getChildAt(1).findViewById<View>(R.id.ib_add)
        // The add button toggles: the first tap adds ethbtc, the second removes it, and the third
        // adds it again so that it is kept.
        add.performClick()
        assertEquals(listOf("ethbtc"), LikesManager.getItems().keys.toList())
        add.performClick()
        assertTrue(LikesManager.getItems().isEmpty())
        add.performClick()

        // A new launch reads the stored favourite.
        val again = launchMain()
        val page = favourites(again)
        assertEquals("favourites first once there are some", 0, again.findViewById<ViewPager>(R.id.vp_market).currentItem)
        val likes = page.findViewById<RecyclerView>(R.id.rv_market_detail)
        waitUntil { likes.childCount == 1 }
        assertEquals(listOf("ETH"), likes.rows(R.id.tv_head))
        assertEquals(listOf("/BTC"), likes.rows(R.id.tv_market_name))

        likes.getChildAt(0).performLongClick()
        again.dialogs().single().view!!.findViewById<View>(R.id.tv_confirm_btn).performClick()
        // Removing the last favourite brings back the recommended list and hides the favourites
        // list.
        waitUntil { page.findViewById<View>(R.id.rv_market_top).visibility == View.VISIBLE }
        assertTrue(LikesManager.getItems().isEmpty())
        assertEquals(View.GONE, likes.visibility)
    }

    @Test
    fun withNoFavouritesTheRecommendedPairsAreOfferedAndTheTickedOnesAdded() {
        val main = launchMain()
        val page = favourites(main)
        val offered = page.findViewById<RecyclerView>(R.id.rv_market_top)
        // With no favourites stored, the page offers three recommended pairs.
        waitUntil { offered.childCount == 3 }
        val names = offered.rows(R.id.tv_symbol)
        assertEquals(setOf("BTC/USDT", "ETH/USDT", "ETH/BTC"), names.toSet())
        val box = offered.getChildAt(names.indexOf("ETH/USDT")).findViewById<CheckBox>(R.id.cb_like)
        // The boxes start ticked, so a single tap unticks ETH/USDT.
        box.performClick()
        assertEquals(false, box.isChecked)
        // The button adds only the ticked pairs. They are stored as lowercase keys without the
        // slash, so BTC/USDT becomes btcusdt.
        page.findViewById<View>(R.id.cubtn_view).performClick()

        assertEquals(setOf("btcusdt", "ethbtc"), LikesManager.getItems().keys)
        val likes = page.findViewById<RecyclerView>(R.id.rv_market_detail)
        waitUntil { likes.visibility == View.VISIBLE && likes.childCount == 2 }
        assertEquals(View.GONE, offered.visibility)
    }
}
