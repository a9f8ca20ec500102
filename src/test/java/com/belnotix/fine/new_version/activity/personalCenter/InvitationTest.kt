/*
 * Checks the invitation screen reached through the activity centre, and the share screen that it
 * and InvitationPowerActivity open. One test signs a user in and adds one verified invitee. It
 * then follows the copy buttons, the invitee counts, the record list and a share to the first
 * platform on the board. The other tests check the title's contrast and the board's copy items.
 * Share counts are taken before each action and compared after it, so only the shares made by that
 * action count.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.dialogs
import com.belnotix.fine.launchMain
import com.belnotix.fine.new_version.activity.computing.ActivityCenter
import com.belnotix.fine.new_version.activity.computing.InvitationPowerActivity
import com.belnotix.fine.new_version.activity.computing.invite
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.share.UshareActivity
import com.belnotix.fine.signIn
import com.belnotix.fine.snackbar
import com.belnotix.fine.tap
import com.belnotix.fine.text
import com.belnotix.fine.waitUntil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.exchange.ExchangeServer
import kotlin.math.abs

/** A tall screen, so the lists show all their rows. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class InvitationTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /** The invitation screen, opened from its activity in the activity centre. */
    private fun openInvitation(): InvitationActivity {
        val main = launchMain()
        ActivityCenter.enter2(main)
        val center = main.nextScreen<ActivityCenter>()
        val list = center.findViewById<RecyclerView>(R.id.mRecycler)
        // The centre's list fills from the server, so the row is looked up by its label and its
        // index is the child to tap.
        waitUntil { list.rows(R.id.power).contains("Invitation carnival") }
        list.getChildAt(list.rows(R.id.power).indexOf("Invitation carnival")).tap()
        return center.nextScreen()
    }

    /** The share board of the share screen, opened. */
    private fun UshareActivity.board(): ShadowAlertDialog {
        findViewById<View>(R.id.share_app).tap()
        // The board is an AlertDialog, and the latest one is the one share_app just opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun theCodeAndLinkAreCopiedTheInviteesListedAndTheInvitationSharedToAPlatform() {
        val user = ExchangeServer.accounts.user(signIn("13600001851"))
        // One verified invitee makes the direct count 1 and the team count 0.
        invite(user, "13600001852", verified = true)
        val invitation = openInvitation()
        assertEquals(user.inviteCode, invitation.text(R.id.tv_invite_code))
        assertEquals(user.inviteUrl, invitation.text(R.id.tv_invite_url))
        val clipboard = invitation.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        invitation.findViewById<View>(R.id.tv_copy_code).tap()
        assertEquals(user.inviteCode, clipboard.primaryClip!!.getItemAt(0).text.toString())
        invitation.findViewById<View>(R.id.tv_copy_url).tap()
        assertEquals(user.inviteUrl, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Both copies show the same success message, and only the last one is read.
        assertEquals(invitation.getString(R.string.common_tip_copySuccess), invitation.snackbar())

        val levels = invitation.findViewById<RecyclerView>(R.id.rv_invitation_info)
        waitUntil { levels.rows(R.id.invitation_level).size == 2 }
        assertEquals(listOf("Direct invitees", "Team"), levels.rows(R.id.invitation_level))
        assertEquals(listOf("1", "0"), levels.rows(R.id.invitation_effective_number))
        // Tapping the second level, Team, opens a dialog whose button reads Got it.
        levels.getChildAt(1).tap()
        assertEquals("Got it", invitation.dialogs().last().view!!.findViewById<TextView>(R.id.tv_confirm_btn).text.toString())
        val records = invitation.findViewById<RecyclerView>(R.id.rv_invitation_record)
        waitUntil { records.rows(R.id.invitation_phone).size == 1 }
        assertEquals(listOf("13600001852"), records.rows(R.id.invitation_phone))
        assertEquals(listOf("是"), records.rows(R.id.invitation_valid))

        invitation.findViewById<View>(R.id.tv_share).tap()
        val share = invitation.nextScreen<UshareActivity>()
        // The count is taken before the click so the checks below look only at the new share.
        val shared = ShareAction.shared().size
        share.board().clickOnItem(0)
        val sent = ShareAction.shared()
        assertEquals(shared + 1, sent.size)
        assertEquals(SHARE_MEDIA.WEIXIN, sent.last().platform)
        assertEquals("http://www.share.example/", (sent.last().media as UMWeb).url)
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theTitleStandsOutFromItsHeader() {
        signIn("13600001862")
        val title = openInvitation().findViewById<TextView>(R.id.tv_content_title)
        // Walks up from the title through its parents to the first one with a plain colour
        // background, which is the colour the text is seen against.
        val behind = generateSequence<View>(title) { it.parent as? View }.mapNotNull { it.background as? ColorDrawable }.first()
        // Luminance runs from 0 to 1, so a gap above 0.5 means, for example, text at 1 on a
        // background below 0.5.
        assertTrue(abs(Color.luminance(title.currentTextColor) - Color.luminance(behind.color)) > 0.5)
    }

    @Test
    fun theBoardsOwnButtonsShareNothing() {
        signIn("13600001861")
        val main = launchMain()
        InvitationPowerActivity.enter2(main)
        val power = main.nextScreen<InvitationPowerActivity>()
        power.findViewById<View>(R.id.invitees).tap()
        val share = power.nextScreen<UshareActivity>()
        val shared = ShareAction.shared().size
        val board = share.board()
        // The board's items are read as text so the copy items can be found by name rather than by
        // position.
        val words = (0 until board.items.size).map { board.items[it].toString() }
        assertEquals(listOf("复制文本", "复制链接"), words.takeLast(2))
        board.clickOnItem(words.indexOf("复制链接"))
        assertEquals("复制链接按钮", ShadowToast.getTextOfLatestToast())
        // Copying the link shows a toast and adds no share.
        assertEquals(shared, ShareAction.shared().size)
    }
}
