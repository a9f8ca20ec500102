/*
 * Robolectric tests of the messages screen, run against the in-process ExchangeServer, whose
 * shared state lives in a singleton for the whole JVM. Each test signs in or stays signed out,
 * seeds data through ExchangeServer where needed, and opens NewMessageActivity from the main
 * screen with openMessages. Mail and notice checks find their lists inside the fragments the
 * activity holds. They then poll with waitUntil, because the rows arrive from HTTP answers after
 * the screen opens.
 */
package com.belnotix.fine.ui.newi

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.RadioGroup
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.new_version.fragment.NewMailFragment
import com.belnotix.fine.new_version.fragment.NewNoticeFragment
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.tap
import com.belnotix.fine.waitUntil
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import standin.exchange.Community
import standin.exchange.ExchangeServer

/** A tall screen, so the lists show all their rows. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        // This runs before every test, but it starts the servers only on its first call, and only
        // if the exchange.http and exchange.ws properties are set.
        ExchangeServer.ensureStarted()
    }

    private fun openMessages(): NewMessageActivity {
        val main = launchMain()
        NewMessageActivity.enter2(main)
        return main.nextScreen()
    }

    @Test
    fun theMailListsTheUsersMessagesByTypeAndIsReadOnceOpened() {
        // The deposit below adds a second message to the one the sign-in leaves, so the count is
        // 2.
        val user = ExchangeServer.accounts.user(signIn("13600001901"))
        ExchangeServer.funds.receive(user.id, "USDT", "3")
        assertEquals(2, ExchangeServer.community.unread(user))
        val messages = openMessages()
        // single() fails the test unless exactly one mail fragment is attached.
        val mail = messages.supportFragmentManager.fragments.filterIsInstance<NewMailFragment>().single().view!!
        val list = mail.findViewById<RecyclerView>(R.id.rv_mail)
        waitUntil { list.rows(R.id.tv_content).size == 2 }
        assertEquals(listOf("Deposit of 3 USDT", "Signed in"), list.rows(R.id.tv_content))
        assertEquals(listOf("Deposits and withdrawals", "Security"), list.rows(R.id.tv_type_title))
        // Showing the list marks the messages read (the user/read_messages route), so the unread
        // count falls to 0.
        waitUntil { ExchangeServer.community.unread(user) == 0 }

        val types = mail.findViewById<RadioGroup>(R.id.rg_mail)
        assertEquals(6, types.childCount)
        // The fourth type button narrows the list to the one message under Security.
        types.getChildAt(3).tap()
        waitUntil { mail.findViewById<RecyclerView>(R.id.rv_mail).rows(R.id.tv_content) == listOf("Signed in") }
    }

    /** The notices tab's list, once the tab is shown. */
    private fun noticesOf(messages: NewMessageActivity): RecyclerView {
        // Page 1 of the pager is the notices tab. Its fragment's view is created later, so the
        // wait below must come before view!!.
        messages.findViewById<ViewPager>(R.id.vp_message).currentItem = 1
        waitUntil { messages.supportFragmentManager.fragments.any { it is NewNoticeFragment && it.view != null } }
        return messages.supportFragmentManager.fragments.filterIsInstance<NewNoticeFragment>().single().view!!.findViewById(R.id.mRecycler)
    }

    @Test
    fun theNoticesListTheirTitlesAndOpenTheirText() {
        signIn("13600001902")
        val messages = openMessages()
        val list = noticesOf(messages)
        waitUntil { list.rows(R.id.tv_title).size == 2 }
        assertEquals(listOf("New pair ETH/BTC", "Maintenance on Sunday"), list.rows(R.id.tv_title))
        list.getChildAt(1).tap()
        val text = shadowOf(messages).nextStartedActivity
        assertEquals(ItemContextActivity::class.java.name, text.component!!.className)
        assertEquals("Maintenance on Sunday", text.getStringExtra("title"))
        // The html_url extra carries the notice's HTML itself, not a URL.
        assertEquals("<p>Deposits pause for an hour on Sunday at 02:00 UTC.</p>", text.getStringExtra("html_url"))
    }

    @Test
    fun aFullPageOfNoticesIsFollowedByTheNextPage() {
        // The seed is shared by every test in this JVM, so the cast lets the list be grown here
        // and restored in finally.
        @Suppress("UNCHECKED_CAST")
        val notices = ExchangeServer.seed.community.notices as MutableList<Community.Notice>
        val added = (1..9).map { Community.Notice("Notice $it", "<p>Notice $it</p>", true) }
        notices.addAll(added)
        try {
            signIn("13600001903")
            val list = noticesOf(openMessages())
            val shown = (list.adapter as BaseQuickAdapter<*, *>).data
            // The 2 seeded notices plus 9 added make 11, so the first page holds 10 rows.
            waitUntil { shown.size == 10 }
            // Scrolling to the end asks for the next page, which holds only the eleventh notice.
            list.scrollToPosition(10)
            waitUntil { shown.size == 11 }
        } finally {
            notices.removeAll(added)
        }
    }

    @Test
    fun signedOutTheMailOpensTheLoginScreenAndClosesTheMessages() {
        // No one signed in, so the mail tab sends the user to login and the activity finishes.
        val messages = openMessages()
        waitUntil { messages.isFinishing }
        assertEquals(NewLoginFragament::class.java.name, shadowOf(messages).nextStartedActivity.component!!.className)
    }
}
