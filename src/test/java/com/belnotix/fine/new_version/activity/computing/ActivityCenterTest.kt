/*
 * Opens the activity center as a signed-in user and checks its three listed activities, their
 * status labels, and where each row leads. A web entry starts the inner browser with its url, and
 * in-app entries start their own screens. The screen is made tall so every row is laid out.
 */
package com.belnotix.fine.new_version.activity.computing

import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.personalCenter.InvitationActivity
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.tap
import com.belnotix.fine.ui.activity.InnerBrowserActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

/** A tall screen, so the lists show all their rows. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class ActivityCenterTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @Test
    fun theActivitiesAreListedWithTheirStatusAndOpenTheirPages() {
        signIn("13600001801")
        val main = launchMain()
        ActivityCenter.enter2(main)
        val center = main.nextScreen<ActivityCenter>()
        val list = center.findViewById<RecyclerView>(R.id.mRecycler)
        // The list fills after the server answers, so three rows are awaited first.
        waitUntil { list.rows(R.id.power).size == 3 }
        assertEquals(listOf("Invite friends, earn power", "Invitation carnival", "Trading contest"), list.rows(R.id.power))
        // The first two activities carry the same running status; the contest carries a different,
        // ended one.
        assertEquals(listOf("进行中", "进行中", "已结束"), list.rows(R.id.power_status))

        // a web page opens in the inner browser; an in-app key opens its screen
        list.getChildAt(2).tap()
        val browser = shadowOf(center).nextStartedActivity
        assertEquals(InnerBrowserActivity::class.java.name, browser.component!!.className)
        // The contest is a web entry, so its address goes to the inner browser in the "url" extra.
        assertEquals("https://fine.example/contest", browser.getStringExtra("url"))
        list.getChildAt(0).tap()
        // The first two rows are in-app entries and start their screens directly, without the
        // browser.
        assertEquals(InvitationPowerActivity::class.java.name, shadowOf(center).nextStartedActivity.component!!.className)
        list.getChildAt(1).tap()
        assertEquals(InvitationActivity::class.java.name, shadowOf(center).nextStartedActivity.component!!.className)
    }
}
