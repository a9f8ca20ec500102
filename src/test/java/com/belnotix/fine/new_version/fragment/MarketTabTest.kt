/*
 * Checks the launcher's market tab: its market strip and pager, each market page's pair list with
 * prices, the colour and sort order of the rows, how pages hold up when tabs are switched, the
 * rise and fall colour setting, and opening a pair's detail screen. marketTab waits until the
 * single NewVersionMarketFragment has a view and then returns it. Pages are reached through the
 * pager adapter's instantiateItem, cast to NewVersionDetailMarketFragment. Rows are read from each
 * page's RecyclerView only after waitUntil sees them filled. Every test starts the exchange server
 * first and calls closeScreens afterwards.
 */
package com.belnotix.fine.new_version.fragment

import com.belnotix.fine.closeScreens
import com.belnotix.fine.open
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.runRatesService
import com.belnotix.fine.comeBack
import com.belnotix.fine.dialogs
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.personalCenter.NewSettingActivity
import com.belnotix.fine.nextScreen
import com.belnotix.fine.tap
import com.belnotix.fine.new_version.activity.MarketDetail4Activity
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.waitUntil
import com.flyco.tablayout.SlidingTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class MarketTabTest {
    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @After
    fun stopScreens() = closeScreens()

    private fun marketTab(main: NewMainActivity): NewVersionMarketFragment {
        // The fragment is added to the launcher in posted work, so the test waits for its view.
        // single() fails if more than one market tab was added.
        waitUntil { main.supportFragmentManager.fragments.any { it is NewVersionMarketFragment && it.view != null } }
        return main.supportFragmentManager.fragments.filterIsInstance<NewVersionMarketFragment>().single()
    }

    /**
     * Reads the text of the view with this id from each row the RecyclerView has created, in row
     * order.
     */
    private fun RecyclerView.rows(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun theMarketTabListsEachMarketsPairsWithLivePricesColouredAndSorted() {
        // the rate service the app started at launch runs
        runRatesService()
        val main = launchMain()
        val tab = marketTab(main)
        val strip = tab.view!!.findViewById<SlidingTabLayout>(R.id.stl_market)
        assertEquals(listOf("Favourites", "USDT", "BTC"), (0 until strip.childCount).map { (strip.getChildAt(it) as TextView).text.toString() })
        val pager = tab.view!!.findViewById<ViewPager>(R.id.vp_market)
        // Page 0 is the favourites. With none saved, the pager starts on page 1, the first market.
        assertEquals("no favourites: the first market opens", 1, pager.currentItem)

        val page = pager.adapter!!.instantiateItem(pager, 1) as NewVersionDetailMarketFragment
        val list = page.view!!.findViewById<RecyclerView>(R.id.rv_market_detail)
        // Waits for both rows and for every price to have left its "--" placeholder.
        waitUntil { list.childCount == 2 && list.rows(R.id.tv_close_price).none { it == "--" } }
        assertEquals(listOf("BTC", "ETH"), list.rows(R.id.tv_head))
        assertEquals(listOf("/USDT", "/USDT"), list.rows(R.id.tv_market_name))
        // Each price has two decimals, for example 43210.55. The price is the assertion message.
        list.rows(R.id.tv_close_price).forEach { assertTrue(it, Regex("""\d+\.\d\d""").matches(it)) }
        // The converted price is a space, a dollar sign and two decimals, for example "
        // $43210.55". It must not be " $0.00", which shows that the rates reached the rows.
        list.rows(R.id.tv_close_price_rmb).forEach { assertTrue(it, Regex(""" \$\d+\.\d\d""").matches(it) && it != " \$0.00") }
        for (i in 0 until list.childCount) {
            val change = list.getChildAt(i).findViewById<TextView>(R.id.tv_rising)
            val colour = (change.background as GradientDrawable).color!!.defaultColor
            // A change starting with a minus has a red badge and any other change a green one.
            // This is the default, before the setting is changed in the test below.
            val expected = main.getColor(if (change.text.startsWith("-")) R.color.main_red else R.color.main_green)
            assertEquals(change.text.toString(), expected, colour)
        }

        // Reads the prices as numbers so the sort order can be compared.
        fun prices() = list.rows(R.id.tv_close_price).map { it.toDouble() }
        // The first tap on the price header puts the cheaper pair first. The order of the heads is
        // waited for before the prices are compared, so the comparison is made on the new order.
        page.view!!.findViewById<TextView>(R.id.tv_new_price).performClick()
        waitUntil { list.rows(R.id.tv_head) == listOf("ETH", "BTC") }
        assertEquals(prices().sorted(), prices())
        // A second tap reverses the order to descending.
        page.view!!.findViewById<TextView>(R.id.tv_new_price).performClick()
        waitUntil { list.rows(R.id.tv_head) == listOf("BTC", "ETH") }
        assertEquals(prices().sortedDescending(), prices())
        // The order after the first tap on the name header is not checked. Only the order after
        // the second tap and after the third tap is checked.
        page.view!!.findViewById<TextView>(R.id.tv_name).performClick()
        page.view!!.findViewById<TextView>(R.id.tv_name).performClick()
        waitUntil { list.rows(R.id.tv_head) == listOf("ETH", "BTC") }
        page.view!!.findViewById<TextView>(R.id.tv_name).performClick()
        waitUntil { list.rows(R.id.tv_head) == listOf("BTC", "ETH") }
    }

    @Test
    fun eachMarketListsItsPairsOnceAfterTheTabsAreSwitched() {
        val tab = marketTab(launchMain())
        val strip = tab.view!!.findViewById<SlidingTabLayout>(R.id.stl_market)
        val pager = tab.view!!.findViewById<ViewPager>(R.id.vp_market)
        fun page(i: Int) = pager.adapter!!.instantiateItem(pager, i) as NewVersionDetailMarketFragment
        // Moves to the BTC market page and keeps its fragment, so the test can watch that same
        // fragment lose and regain its view.
        strip.getChildAt(2).performClick()
        val btc = page(2)
        // the favourites, two pages away, take the BTC page's view
        repeat(3) {
            // Each trip away and back must destroy and then recreate the BTC page's view.
            // pager.computeScroll drives the scroll between pages.
            strip.getChildAt(0).performClick()
            waitUntil { pager.computeScroll(); btc.view == null }
            strip.getChildAt(2).performClick()
            waitUntil { pager.computeScroll(); btc.view != null }
        }
        // After three rebuilds each market must still list each pair once: BTC and ETH under USDT,
        // and only ETH under BTC.
        for ((i, pairs) in listOf(1 to listOf("BTC", "ETH"), 2 to listOf("ETH"))) {
            val list = page(i).view!!.findViewById<RecyclerView>(R.id.rv_market_detail)
            // A list with rows and no pending layout request has finished laying out its latest
            // data.
            waitUntil { list.childCount > 0 && !list.isLayoutRequested }
            assertEquals(pairs, list.rows(R.id.tv_head))
        }
    }

    @Test
    fun theRiseAndFallColoursChosenInTheSettingsColourTheRows() {
        val main = launchMain()
        val pager = marketTab(main).view!!.findViewById<ViewPager>(R.id.vp_market)
        val list = (pager.adapter!!.instantiateItem(pager, 1) as NewVersionDetailMarketFragment).view!!.findViewById<RecyclerView>(R.id.rv_market_detail)
        waitUntil { list.childCount == 2 && list.rows(R.id.tv_rising).none { it.isEmpty() } }
        // Choice 1 makes rises red and falls green, and choice 0 the reverse. Both are applied in
        // turn, so the second pass also shows that the rows follow a change back.
        for ((choice, rise, fall) in listOf(Triple(1, R.color.main_red, R.color.main_green), Triple(0, R.color.main_green, R.color.main_red))) {
            NewSettingActivity.enter2(main)
            val settings = main.nextScreen<NewSettingActivity>()
            settings.findViewById<View>(R.id.aiv_rise_and_fall_color).tap()
            val choices = settings.dialogs().last().view!!.findViewById<RecyclerView>(R.id.rv_resolution)
            // The choice dialog's list is laid out by hand so that its rows exist to be tapped.
            choices.measure(0, 0)
            choices.layout(0, 0, 1000, 2000)
            choices.getChildAt(choice).tap()
            // Finishing the settings screen and bringing the launcher back lets the already loaded
            // list show the new colours.
            settings.finish()
            main.comeBack()
            // Every badge must have the colour for its sign under the choice just made.
            waitUntil {
                (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_rising) }.all { change ->
                    (change.background as GradientDrawable).color!!.defaultColor == main.getColor(if (change.text.startsWith("-")) fall else rise)
                }
            }
        }
    }

    @Test
    fun aPairOfTheListOpensItsDetailWithItsCoinsIntroduction() {
        val main = launchMain()
        val pager = marketTab(main).view!!.findViewById<ViewPager>(R.id.vp_market)
        val list = (pager.adapter!!.instantiateItem(pager, 1) as NewVersionDetailMarketFragment).view!!.findViewById<RecyclerView>(R.id.rv_market_detail)
        waitUntil { list.childCount == 2 }
        // The second row is ETH/USDT.
        list.getChildAt(1).performClick()
        // Under Robolectric the click only records the intent it started. open then builds the
        // detail screen from that same intent.
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(MarketDetail4Activity::class.java.name, detail.component!!.className)
        val screen = open(MarketDetail4Activity::class.java, detail)
        assertEquals("ETH/USDT", screen.findViewById<TextView>(R.id.tv_coin_map).text.toString())
        // The coin introduction loads after the screen opens. The safe call covers a moment when
        // tv_coin_name is not there yet, in which case the text reads "null" and the wait goes on.
        waitUntil { screen.findViewById<TextView>(R.id.tv_coin_name)?.text.toString() == "ETH" }
        assertEquals("120000000", screen.findViewById<TextView>(R.id.tv_auth_amount).text.toString())
        assertEquals("https://etherscan.io", screen.findViewById<TextView>(R.id.tv_block_explorer).text.toString())
    }
}
