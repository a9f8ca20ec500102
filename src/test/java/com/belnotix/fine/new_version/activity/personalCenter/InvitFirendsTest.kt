/*
 * Checks the invite-friends screen of a signed-in user against that user on the exchange server.
 * The title shows tv_title rather than tv_content_title, the invite code is written out and the
 * link has an image. Two taps copy first the code and then the link to the clipboard. Screens come
 * from the shared launchMain and nextScreen helpers, and closeScreens after each test closes them.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.nextScreen
import com.belnotix.fine.signIn
import com.belnotix.fine.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class InvitFirendsTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    @Test
    fun theInvitationCodeAndLinkAreShownAndCopied() {
        val user = ExchangeServer.accounts.user(signIn("13900000403"))
        val main = launchMain()
        InvitFirendsActivity.enter2(main)
        val invite = main.nextScreen<InvitFirendsActivity>()
        val title = invite.findViewById<View>(R.id.title_layout)
        assertEquals(View.VISIBLE, title.findViewById<View>(R.id.tv_title).visibility)
        assertEquals(View.GONE, title.findViewById<View>(R.id.tv_content_title).visibility)
        assertEquals(user.inviteCode, invite.findViewById<TextView>(R.id.tv_invitecode_content).text.toString())
        // This checks only that an image was set, not what it shows.
        assertNotNull(invite.findViewById<ImageView>(R.id.iv_invit_url).drawable)

        val clipboard = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        invite.findViewById<View>(R.id.ll_copy_layout).tap()
        // Each copy replaces the clip, so item 0 holds the latest copy.
        assertEquals(user.inviteCode, clipboard.primaryClip!!.getItemAt(0).text.toString())
        invite.findViewById<View>(R.id.cbtn_save_url).tap()
        assertEquals(user.inviteUrl, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
