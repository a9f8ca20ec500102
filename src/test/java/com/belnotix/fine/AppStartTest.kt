/*
 * Checks the app's start under Robolectric. launchMain finds the launcher activity from the
 * package manager's launch intent, stops screens left by earlier tests, opens the activity through
 * open and runs the main looper. The tests then check three things: the Application class and the
 * service it starts, the navigation bar's hide and show calls with its tab titles, and the drawer
 * following NewMainActivity's drawer LiveData.
 */
package com.belnotix.fine

import android.app.Activity
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.belnotix.fine.manager.RatesService
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as the system does: its Application from the manifest, then the launcher activity. */
fun launchMain(): NewMainActivity {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
    // Screens from an earlier test would otherwise go on pushing socket and Rx work into this
    // launch.
    closeScreens()
    val activity = open(launcher, launch)
    // Runs what the activity posted during setup, so callers see its views filled in.
    shadowOf(Looper.getMainLooper()).idle()
    return activity as NewMainActivity
}

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsFromTheManifestAndTogglesTheNavigationBar() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ChainUpApp)
        assertSame(app, ChainUpApp.application)
        // Robolectric only records started services; the next one recorded must be RatesService,
        // started by the Application.
        assertEquals(RatesService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val main = launchMain()
        val bar = main.findViewById<View>(R.id.bottom_navigation)!!
        // isShown holds only when the bar and all its parents are visible, so it is a stricter
        // check than the bar's own visibility.
        assertTrue(bar.isShown)
        main.hideNavigationBar()
        assertEquals(View.GONE, bar.visibility)
        main.showNavigationBar()
        assertTrue(bar.isShown)
    }

    @Test
    fun theBottomBarShowsTheTitleOfEachTab() {
        val bar = launchMain().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val titles = (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() }
        // Titles are compared in menu order and as the default resources spell them.
        assertEquals(listOf("Markets", "Trade", "Contracts", "OTC", "Assets"), titles)
        titles.forEach { title ->
            assertTrue(title, ArrayList<View>().also { bar.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown })
        }
    }

    @Test
    fun drawerFollowsItsLiveData() {
        val main = launchMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.id_drawerLayout)!!
        NewMainActivity.getLiveData4Drawer().value = true
        // Setting the LiveData only starts the drawer's slide; settle runs it to its end before
        // the check.
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        NewMainActivity.getLiveData4Drawer().value = false
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so nothing else calls computeScroll. */
    private fun settle(drawer: DrawerLayout) {
        // Twenty rounds of 50 ms move the looper's clock on by one second in all, and each
        // computeScroll moves the slide one step further.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
        }
    }
}
