/*
 * Checks two OTC screens against the ExchangeServer. The dealer page loads a trader's profile and
 * toggles following them, and each toggle is read back from the server. The blacklist screen lists
 * a trader blocked on the server and removes them after a confirm dialog.
 */
package com.belnotix.fine.otc

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.otc.activity.BlackListActivity
import com.belnotix.fine.otc.activity.DealerInfoActivity
import com.belnotix.fine.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

/** A dealer's page (following them) and the traders the user blocked. */
@RunWith(RobolectricTestRunner::class)
class DealerTest {
    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /**
     * The identity field of trader 501's info, as seen by this user, reads 1 once the user follows
     * that trader and 2 once they unfollow.
     */
    private fun followed(token: String) = ExchangeServer.otc.userInfo(token, 501)["identity"]

    @Test
    fun theDealersPageShowsTheTraderAndFollowsThemOrNot() {
        val token = signIn("13700000301")
        val intent = Intent(RuntimeEnvironment.getApplication(), DealerInfoActivity::class.java).putExtra("Dealer_UserId", 501)
        val screen = Robolectric.buildActivity(DealerInfoActivity::class.java, intent).setup().get()
        // The nickname appearing is the sign that the trader's profile has loaded.
        waitUntil { screen.findViewById<TextView>(R.id.tv_otc_nickname).text == "Ming" }
        assertEquals("Registered 2020-01-01", screen.findViewById<TextView>(R.id.tv_register_time).text.toString())
        assertEquals("2", screen.findViewById<TextView>(R.id.tv_complainNum).text.toString())
        assertEquals("5.00 min", screen.findViewById<TextView>(R.id.tv_sucComplainNum_rate).text.toString())
        assertEquals("98%", screen.findViewById<TextView>(R.id.tv_order_rate).text.toString())

        val follow = screen.findViewById<ImageView>(R.id.activity_dealer_focus)
        // The focus icon marks a trader who is not yet followed. After a follow, the icon switches
        // to the unfocus one.
        val unfollowed = shadowOf(follow.drawable).createdFromResId
        assertEquals(R.mipmap.icon_dealer_focus, unfollowed)
        follow.performClick()
        waitUntil { followed(token) == 1 }
        waitUntil { shadowOf(follow.drawable).createdFromResId == R.mipmap.icon_dealer_unfocus }
        follow.performClick()
        waitUntil { followed(token) == 2 }
    }

    @Test
    fun aBlockedTraderIsUnblockedOnceConfirmed() {
        val token = signIn("13700000302")
        // Blocking on the server gives the list exactly one trader to show.
        ExchangeServer.otc.block(ExchangeServer.accounts.user(token).id, 502)
        val screen = Robolectric.buildActivity(BlackListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_black_list)
        // The wait needs a single child that is a nickname row, so any other child does not count
        // as loaded.
        waitUntil { list.childCount == 1 && list.getChildAt(0).id == R.id.tv_nickname }
        assertEquals("Ada", (list.getChildAt(0) as TextView).text.toString())
        list.getChildAt(0).performClick()
        val dialog = screen.lastDialog()
        assertEquals(screen.getString(R.string.otc_remove_rid_confirm), dialog.view!!.findViewById<TextView>(R.id.tv_content).text.toString())
        // Confirming the dialog unblocks the trader. The row disappears, and the server's
        // relationship list is empty afterwards.
        dialog.view!!.findViewById<TextView>(R.id.tv_confirm_btn).performClick()
        waitUntil { (0 until list.childCount).none { list.getChildAt(it).id == R.id.tv_nickname } }
        assertTrue((ExchangeServer.otc.blackList(token)["relationshipList"] as List<*>).isEmpty())
    }
}
