/*
 * Checks the contract tab reached through launchContractTab. Choosing a contract, either from the
 * side drawer or from ChangeTreatyActivity, must retitle the tab and set CoinManager's current
 * contract id. The positions button must send a signed-out user to the login screen. Robolectric
 * draws no frames, so each drawer slide is pushed forward by calling computeScroll inside
 * waitUntil. Each test starts the exchange server first and calls closeScreens afterwards.
 */
package com.belnotix.fine.new_version.fragment

import com.belnotix.fine.closeScreens
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.launchContractTab
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.nextScreen
import com.belnotix.fine.treaty.ChangeTreatyActivity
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

@RunWith(RobolectricTestRunner::class)
class ContractTabTest {
    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @After
    fun stopScreens() = closeScreens()

    /**
     * Reads the text of the view with this id from each row the RecyclerView has created, in row
     * order.
     */
    private fun RecyclerView.rows(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun theTabFollowsTheContractPickedInItsDrawerWithItsLastPrice() {
        val (main, tab) = launchContractTab()
        val title = tab.view!!.findViewById<TextView>(R.id.tv_contract)
        // Tapping the contract title opens the drawer that lists the pair's contracts.
        title.performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.contract_slide_drawer_layout)
        // Robolectric draws no frames: the slide goes on by computeScroll
        waitUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        val list = main.findViewById<RecyclerView>(R.id.rv_contract_drawer)
        assertEquals(listOf("Perpetual", "This week 0108", "Quarter 0326"), list.rows(R.id.tv_contract_type))
        // Only the first row shows the pair name. The rows under it show only their contract type.
        assertEquals("the pair heads its first contract", listOf(View.VISIBLE, View.GONE, View.GONE),
            (0 until 3).map { list.getChildAt(it).findViewById<View>(R.id.tv_contract_name).visibility })
        // Picking the third row, the quarterly contract, must both close the drawer and retitle
        // the tab. The wait checks both at once.
        list.getChildAt(2).performClick()

        waitUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) && title.text.toString() == "BTCUSD Quarter 0326" }
        assertEquals(3, CoinManager.getCurrentContractId())
        val price = tab.view!!.findViewById<TextView>(R.id.tv_close_price)
        // The price arrives some time after the switch, so this wait is given an explicit argument
        // of 30. Until then the field shows "--".
        waitUntil(30) { price.text.toString() != "--" }
        // Expects five digits starting with 4, a point and one decimal, for example 41234.5. The
        // price text is the assertion message when it fails.
        assertTrue(price.text.toString(), Regex("""4\d{4}\.\d""").matches(price.text))
    }

    @Test
    fun aContractChosenOnTheChoiceScreenBecomesTheTabsContract() {
        val (main, tab) = launchContractTab()
        tab.view!!.findViewById<TextView>(R.id.tv_change_contract).performClick()
        // The tap starts ChangeTreatyActivity, and nextScreen hands back that screen.
        val choice = main.nextScreen<ChangeTreatyActivity>()
        val rows = choice.findViewById<RecyclerView>(R.id.rv_contract)
        // The screen has one row per pair, and here there is only BTCUSD, which lists its three
        // contracts side by side.
        waitUntil { rows.childCount == 1 }
        val row = rows.getChildAt(0)
        assertEquals("BTCUSD", row.findViewById<TextView>(R.id.tv_pair).text.toString())
        assertEquals(listOf("Perpetual", "This week 0108", "Quarter 0326"),
            listOf(R.id.tv_1st, R.id.tv_2nd, R.id.tv_3rd).map { row.findViewById<TextView>(it).text.toString() })

        // Picking a contract finishes the choice screen at once. The tab's title changes later, so
        // it is waited for.
        row.findViewById<TextView>(R.id.tv_2nd).performClick()
        assertTrue(choice.isFinishing)
        waitUntil { tab.view!!.findViewById<TextView>(R.id.tv_contract).text.toString() == "BTCUSD This week 0108" }
        assertEquals(2, CoinManager.getCurrentContractId())
    }

    @Test
    fun positionsAskASignedOutUserToLogIn() {
        val (main, tab) = launchContractTab()
        tab.view!!.findViewById<TextView>(R.id.rb_hold_position).performClick()
        // Signed out, the tap starts the login screen and no PositionFragment is added to the tab.
        assertEquals("com.belnotix.fine.new_version.activity.asset.NewLoginFragament", shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(tab.childFragmentManager.fragments.none { it is PositionFragment })
    }
}
