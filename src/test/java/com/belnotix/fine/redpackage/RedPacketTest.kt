/*
 * Drives the red packet detail screen against the exchange server, as seen by the sender, by a
 * taker, and for packets that are full, expired or unknown. packet funds the sender and sends 6
 * USDT in 3 shares through the community service. Other users take shares directly on the server
 * before the screen opens. open then starts the detail screen from the launcher and waits for the
 * sender's line to load. After each test the screens are closed and the launcher's stored tab
 * position is cleared.
 */
package com.belnotix.fine.redpackage

import android.content.ClipboardManager
import android.content.Context
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.asset.NewVersionMyAssetActivity
import com.belnotix.fine.nextScreen
import com.belnotix.fine.openTab
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.tap
import com.belnotix.fine.text
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import standin.exchange.Accounts
import standin.exchange.Community
import standin.exchange.ExchangeServer

/** A tall screen, so the lists show all their rows. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class RedPacketTest {
    @After
    fun stopScreens() = closeScreens()

    /**
     * These are read on each use, so they return the server's services as they are after the start
     * in startExchange.
     */
    private val accounts get() = ExchangeServer.accounts
    private val community get() = ExchangeServer.community

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /** The launcher's position outlives its screen: leave none for the next test's launcher to jump to. */
    @After
    fun forgetPosition() {
        // The position is kept on the class rather than the screen. Without clearing it, the next
        // launcher would switch to the tab this test left selected.
        NewMainActivity.liveData4Position.value = null
    }

    /**
     * Registers a user without signing them in on the device, and returns the server's record of
     * that user.
     */
    private fun register(phone: String): Accounts.User = accounts.register("86", phone, "", "Passw0rd1", "", accounts.sendCode(phone))!!

    /** 6 USDT in 3 shares (type 0 equal, else random) sent by the user, "Ming". */
    private fun packet(sender: Accounts.User, type: Int = 0, time: Long = System.currentTimeMillis()): Community.Packet {
        sender.nickName = "Ming"
        // The sender is given the 6 USDT first, so sending the packet has coins to draw on.
        ExchangeServer.funds.receive(sender.id, "USDT", "6")
        // time sets when the packet counts as sent, which is how a test makes one expired.
        return community.send(sender.id, "USDT", "6", 3, type, "Happy new year", time)
    }

    private fun open(main: NewMainActivity, sn: String, isGrant: Boolean = true): RedPackageDetailActivity {
        RedPackageDetailActivity.enter2(main, sn, isGrant)
        // The screen loads from the server, so its other fields are read only once the owner line
        // has text.
        return main.nextScreen<RedPackageDetailActivity>().also { detail ->
            waitUntil { detail.text(R.id.tv_red_package_owner).isNotEmpty() }
        }
    }

    @Test
    fun theSenderSeesWhatWasTakenAndCopiesTheLink() {
        val packet = packet(accounts.user(signIn("13600001871")))
        community.take(register("13600001872").id, packet.sn)
        val detail = open(launchMain(), packet.sn)
        assertEquals("A red packet from Ming", detail.text(R.id.tv_red_package_owner))
        // Equal shares split 6 USDT into 2 each, so one share taken reads as 1/3 and 2/6.
        assertEquals("Taken 1/3, 2/6 USDT", detail.text(R.id.tv_red_package_status))
        assertEquals("Happy new year", detail.text(R.id.tv_tips))
        // The sender has no share of their own to show.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_receive).visibility)
        val shares = detail.findViewById<RecyclerView>(R.id.rv_all_list)
        waitUntil { shares.rows(R.id.tv_nickname).size == 1 }
        // A taker registered without a nickname is listed by the mobile number they registered
        // with.
        assertEquals(listOf("13600001872"), shares.rows(R.id.tv_nickname))
        assertEquals(listOf("2 USDT"), shares.rows(R.id.tv_money))

        detail.findViewById<View>(R.id.copy_red_package_link).tap()
        val clipboard = detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied link is the server's packet link with the packet's sn appended.
        assertEquals(Community.PACKET_LINK + packet.sn, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(detail.getString(R.string.common_tip_copySuccess), detail.snackbar())
    }

    @Test
    fun aTakerSeesTheirShareAndIsSentBackToTheLaunchersFirstTab() {
        val packet = packet(register("13600001881"))
        val taker = accounts.user(signIn("13600001882"))
        community.take(taker.id, packet.sn)
        val main = launchMain()
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The assets tab is opened first so that a later return to the first tab can be detected.
        main.openTab(R.string.main_tab_assets)
        val detail = open(main, packet.sn, isGrant = false)
        // A taker's view counts the shares taken rather than the coins, shows the taker's own 2
        // USDT share, and offers no link to copy.
        assertEquals("1 of 3 taken", detail.text(R.id.tv_red_package_status))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_receive).visibility)
        assertEquals("2", detail.text(R.id.tv_receive_amount))
        assertEquals("USDT", detail.text(R.id.tv_receive_coin))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.copy_red_package_link).visibility)

        // not verified: back to the launcher's first tab
        detail.findViewById<View>(R.id.tv_tips).tap()
        // The selected item is compared by the first menu item's id, because the bottom navigation
        // reports ids, not positions.
        waitUntil { tabs.selectedItemId == tabs.menu.getItem(0).itemId }
    }

    @Test
    fun aVerifiedTakerIsSentToTheirAssets() {
        val packet = packet(register("13600001883"))
        val taker = accounts.user(signIn("13600001884"))
        taker.authLevel = 1
        // The device's stored user info is refreshed from the server so that the screen sees the
        // verified level just set.
        LoginManager.getInstance().saveUserInfo(ApiClient.instance.userInfo().blockingFirst().data)
        community.take(taker.id, packet.sn)
        val detail = open(launchMain(), packet.sn, isGrant = false)
        detail.findViewById<View>(R.id.tv_tips).tap()
        val assets = shadowOf(detail).nextStartedActivity
        assertEquals(NewVersionMyAssetActivity::class.java.name, assets.component!!.className)
        // The assets screen is asked to open on type 0.
        assertEquals(0, assets.getIntExtra(NewVersionMyAssetActivity.SELECTTYPE, -1))
    }

    @Test
    fun aClosedPacketsLinkIsNotOfferedAndItsStatusTellsWhy() {
        val sender = accounts.user(signIn("13600001891"))
        val lucky = packet(sender, type = 1)
        // Three takers use up all three shares.
        listOf("13600001892", "13600001893", "13600001894").forEach { community.take(register(it).id, lucky.sn) }
        val main = launchMain()
        val gone = open(main, lucky.sn)
        assertEquals("All 3 taken, 6 USDT", gone.text(R.id.tv_red_package_status))
        assertEquals(View.GONE, gone.findViewById<View>(R.id.copy_red_package_link).visibility)
        val shares = gone.findViewById<RecyclerView>(R.id.rv_all_list)
        waitUntil { shares.rows(R.id.tv_nickname).size == 3 }
        // the largest share of a random packet is marked
        assertEquals(1, (0 until 3).count { shares.getChildAt(it).findViewById<View>(R.id.iv_lucky_flag).visibility == View.VISIBLE })

        // Sent 25 hours back, which is 90,000,000 ms, the packet is reported as expired with
        // nothing taken.
        val expired = packet(sender, time = System.currentTimeMillis() - 25 * 3_600_000L)
        val old = open(main, expired.sn)
        assertEquals("Expired: 0 of 6 USDT taken from 3", old.text(R.id.tv_red_package_status))
        // Like a full packet, an expired one offers no link to copy.
        assertEquals(View.GONE, old.findViewById<View>(R.id.copy_red_package_link).visibility)
    }

    @Test
    fun anUnknownPacketIsReported() {
        signIn("13600001895")
        val main = launchMain()
        // The server knows no packet with this sn.
        RedPackageDetailActivity.enter2(main, "nosuchpacket")
        val detail = main.nextScreen<RedPackageDetailActivity>()
        waitUntil { detail.snackbar() != null }
        // The server's error is shown as the screen's snackbar.
        assertEquals("no such red packet", detail.snackbar())
    }
}
