/*
 * Checks the computing-power account for a signed-in user: its totals, its power records, its
 * income, the browser pages its cards open, and the invitation-power screen. invite registers
 * users on ExchangeServer with the inviter's code, so each test builds its own invitation tree
 * before opening a screen. A tall screen keeps every list row laid out.
 */
package com.belnotix.fine.new_version.activity.computing

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.nextScreen
import com.belnotix.fine.otc.lastDialog
import com.belnotix.fine.rows
import com.belnotix.fine.share.UshareActivity
import com.belnotix.fine.signIn
import com.belnotix.fine.tap
import com.belnotix.fine.text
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
import standin.exchange.Accounts
import standin.exchange.ExchangeServer

/** A user registered with the inviter's code; verified: their real name checked (then they count). */
fun invite(inviter: Accounts.User, phone: String, verified: Boolean): Accounts.User {
    val accounts = ExchangeServer.accounts
    // Registration needs a code the server has just sent to that phone, so sendCode is called
    // inline and its result passed on.
    return accounts.register("86", phone, "", "Passw0rd1", inviter.inviteCode, accounts.sendCode(phone))!!.also {
        // authLevel 1 marks the real name as checked; only such invitees add power.
        if (verified) it.authLevel = 1
    }
}

/** A tall screen, so the lists show all their rows. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class ComputingPowerTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    private fun openAccount(): AccountActivity {
        val main = launchMain()
        AccountActivity.enter2(main)
        // The account screen is returned only once the total power has loaded.
        return main.nextScreen<AccountActivity>().also { account -> waitUntil { account.text(R.id.total_mount).isNotEmpty() } }
    }

    @Test
    fun theAccountShowsThePowerUnderWayItsRecordsAndTheIncome() {
        val user = ExchangeServer.accounts.user(signIn("13600001811"))
        invite(user, "13600001812", verified = true)
        invite(user, "13600001813", verified = false)
        val account = openAccount()
        // a day signed in (1) and a verified invitee (5)
        assertEquals("6", account.text(R.id.total_mount))
        // Nothing has been gained yet and no income has been paid.
        assertEquals("0", account.text(R.id.gain_power))
        assertEquals("0 USDT", account.text(R.id.computing_income))

        account.findViewById<View>(R.id.ll_gain_power).tap()
        val records = account.nextScreen<ComputingRecordActivity>()
        val list = records.findViewById<RecyclerView>(R.id.mRecycler)
        waitUntil { list.rows(R.id.item_record_rate_title).size == 2 }
        assertEquals(listOf("Invitation power", "Landing power"), list.rows(R.id.item_record_rate_title))
        // Records list invitation power first, then the sign-in power.
        assertEquals(listOf("5", "1"), list.rows(R.id.item_record_rate))
        assertEquals(listOf("Under way", "Under way"), list.rows(R.id.item_record_status))
        // Each record runs for 30 days.
        assertEquals("Lasts：30 days", list.rows(R.id.item_record_prescription).first())

        account.findViewById<View>(R.id.ll_computing_income).tap()
        val income = account.nextScreen<ComputingIncomeActivity>()
        // The income screen shows the same total power of 6.
        waitUntil { income.text(R.id.tv_power) == "6" }
        assertEquals("0 USDT", income.text(R.id.tv_income))
    }

    @Test
    fun thePowerCardsOpenTheServersPagesInTheirOrder() {
        signIn("13600001821")
        val account = openAccount()
        val cards = listOf(
            Triple(R.id.ll_landing_power, "Landing power", "https://fine.example/power/landing"),
            Triple(R.id.ll_transaction_power, "Trading power", "https://fine.example/power/trading"),
            Triple(R.id.ll_positioning_power, "Holding power", "https://fine.example/power/holding")
        )
        // Each card must start the inner browser with its own title and url, in the order listed.
        cards.forEach { (card, title, url) ->
            account.findViewById<View>(card).tap()
            val page = shadowOf(account).nextStartedActivity
            assertEquals(InnerBrowserActivity::class.java.name, page.component!!.className)
            assertEquals(title, page.getStringExtra("title"))
            assertEquals(url, page.getStringExtra("url"))
        }
    }

    @Test
    fun invitationPowerShowsTheAwardTheLevelsAndTheInvitees() {
        val user = ExchangeServer.accounts.user(signIn("13600001831"))
        val first = invite(user, "13600001832", verified = true)
        invite(user, "13600001833", verified = false)
        // first's verified invitee sits one level below the user, in the team but not among the
        // direct invitees.
        invite(first, "13600001834", verified = true)
        val account = openAccount()
        account.findViewById<View>(R.id.ll_invitation_power).tap()
        val power = account.nextScreen<InvitationPowerActivity>()
        val list = power.findViewById<RecyclerView>(R.id.mRecycler)
        waitUntil { list.childCount == 2 }
        val head = list.getChildAt(0)
        assertEquals("5T", head.findViewById<TextView>(R.id.my_invitation_number).text.toString())
        val levels = head.findViewById<RecyclerView>(R.id.recycler_invitation_power_info)
        waitUntil { levels.rows(R.id.invitation_power_level).size == 2 }
        assertEquals(listOf("Direct invitees", "Team"), levels.rows(R.id.invitation_power_level))
        // Two direct invitees, one of them verified, and one team member, who is verified.
        assertEquals(listOf("2", "1"), levels.rows(R.id.invitation_power_number))
        assertEquals(listOf("1", "1"), levels.rows(R.id.invitation_power_effective_number))
        val invitees = list.getChildAt(1).findViewById<RecyclerView>(R.id.recycler_invitation_power_record)
        waitUntil { invitees.rows(R.id.invitees_power).size == 2 }
        // Only direct invitees are listed, newest first, with a real-name column that follows
        // their verified flag.
        assertEquals(listOf("13600001833", "13600001832"), invitees.rows(R.id.invitees_power))
        assertEquals(listOf("否", "是"), invitees.rows(R.id.invitees_power_real))

        // the last level explains the team; the valid column explains who counts
        levels.getChildAt(1).tap()
        // Tapping the team level opens a dialog whose title is the team tip.
        assertEquals(power.getString(R.string.team_info_tip), power.lastDialog().view!!.findViewById<TextView>(R.id.tv_title).text.toString())
        head.findViewById<View>(R.id.invitation_effective_number).tap()
        assertEquals(power.getString(R.string.power_invitation_effective_tip),
            power.lastDialog().view!!.findViewById<TextView>(R.id.tv_content).text.toString())

        power.findViewById<View>(R.id.invitees).tap()
        // The invitees button opens the share screen.
        assertEquals(UshareActivity::class.java.name, shadowOf(power).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNobodyInvitedTheInviteesShowTheirEmptyPlace() {
        signIn("13600001841")
        val main = launchMain()
        InvitationPowerActivity.enter2(main)
        val power = main.nextScreen<InvitationPowerActivity>()
        val list = power.findViewById<RecyclerView>(R.id.mRecycler)
        waitUntil { list.childCount == 2 }
        // With no invitees the award is 0T, and the second row shows its empty view.
        assertEquals("0T", list.getChildAt(0).findViewById<TextView>(R.id.my_invitation_number).text.toString())
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.invitation_empty).visibility)
    }
}
