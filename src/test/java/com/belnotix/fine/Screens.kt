package com.belnotix.fine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.manager.RatesService
import com.belnotix.fine.new_version.fragment.NewVersionMarketFragment
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.network.ApiClient
import com.tencent.mmkv.MMKV
import com.timmy.tdialog.TDialog
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.exchange.ExchangeServer

/**
 * Signs a new user in as the login screen would (not in the build yet): registered with the phone or email and the
 * password at the exchange stand-in, the session token and the password kept in MMKV, the user saved. Answers the token.
 */
fun signIn(account: String, password: String = "Passw0rd1"): String {
    val accounts = ExchangeServer.accounts
    // Any account without "@" counts as a phone number. The other field of register is left empty.
    val phone = !account.contains("@")
    accounts.register("86", if (phone) account else "", if (phone) "" else account, password, "", accounts.sendCode(account))
    val token = accounts.login(account, password, accounts.sendCode(account))
    // The token is saved before the user info is asked for.
    LoginManager.getInstance().saveLogin(token, password)
    LoginManager.getInstance().saveUserInfo(ApiClient.instance.userInfo().blockingFirst().data)
    return token
}

/** The screens tests opened, whose sockets go on pushing into the main looper until they are stopped. */
private val opened = mutableListOf<ActivityController<out Activity>>()

/** Opens the screen, to be stopped by closeScreens. */
fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

/**
 * Stops the screens tests opened and closes the market sockets, which some screens keep open until they are destroyed,
 * so nothing pushes into the next test. Their code countdowns and polls run on Rx's threads until they end, so those
 * are restarted, which ends them. Answers already on their way are run here: run at the next test's start, before
 * Robolectric has its new application, they would fail it.
 */
fun closeScreens() {
    // Screens are paused and stopped, not destroyed.
    opened.forEach { it.pause().stop() }
    opened.clear()
    // Closed from the exchange server's side, since the screens are not destroyed.
    ExchangeServer.closeSockets()
    // Shutting down and starting again ends the countdowns and polls still running on Rx's
    // threads.
    Schedulers.shutdown()
    Schedulers.start()
    // About 100 ms in all: late answers arrive and run now, inside this test.
    repeat(5) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Runs the rate service the app started at launch, as Android would (Robolectric only records it), until the rate table is in. */
fun runRatesService() {
    // Started with flags 0 and start id 1, as the system would pass for the first start.
    Robolectric.buildService(RatesService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
        .create().startCommand(0, 1)
    waitUntil { MMKV.defaultMMKV().decodeString(RateManager.RATE_JSON) != null }
}

/** Leaves a screen opened by open (the launcher too) and comes back to it, as when a screen it started ends. */
fun Activity.comeBack() {
    // single fails unless exactly one screen from open is this activity.
    opened.single { it.get() === this }.pause().stop().restart().resume()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The screen the activity started last, created and shown, with its controller (to leave and come back to it). */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> Activity.nextController(): ActivityController<T> {
    // Reading the next started activity consumes it, so a second call sees the one after it.
    val intent: Intent = shadowOf(this).nextStartedActivity ?: error("no screen started")
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().also { opened += it }
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}

/** The screen the activity started last, created and shown. */
fun <T : Activity> Activity.nextScreen(): T = nextController<T>().get()

/** Clicks the view and runs what the click posted. */
fun View.tap() {
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Flips a switch as a finger does: pressed while it toggles. */
fun View.press() {
    // Kept pressed through the click, as a finger would.
    isPressed = true
    performClick()
    isPressed = false
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts of the snackbars the screen has shown, the latest last. */
fun Activity.snackbars(): List<String> {
    fun collect(view: View): List<String> = when {
        // Only views with the snackbar's text id are read, walking the whole tree from the window.
        view.id == R.id.snackbar_text -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        else -> emptyList()
    }
    return collect(window.decorView)
}

/** The text of the latest snackbar the screen shows, or null. */
fun Activity.snackbar(): String? = snackbars().lastOrNull()

/** Picks the launcher's tab of that title in its bottom bar. */
fun Activity.openTab(title: Int) {
    val menu = findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
    // first throws if no tab has that title. Titles are compared with the resource string, so the
    // check follows the app's locale.
    findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId =
        (0 until menu.size()).map { menu.getItem(it) }.first { it.title == getString(title) }.itemId
}

/** The launcher's tab of that title, picked once the launcher shows its first tab, and shown. */
inline fun <reified F : Fragment> NewMainActivity.showTab(title: Int): F {
    // The launcher picks its first tab only once the public information is in. Picking earlier
    // would be overridden.
    waitUntil { supportFragmentManager.fragments.any { it is NewVersionMarketFragment && it.view != null } }
    openTab(title)
    waitUntil { supportFragmentManager.fragments.any { it is F && it.view != null } }
    // Fails if the tab's fragment is missing or there are two of them.
    return supportFragmentManager.fragments.filterIsInstance<F>().single()
}

/** The texts of a view (id) in the list's rows shown. */
fun RecyclerView.rows(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

/** The text of a view of the screen. */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The status a settings row (its layout's id) shows. */
fun Activity.status(row: Int) = findViewById<View>(row).findViewById<TextView>(R.id.tv_status).text.toString()

/** The dialogs the screen holds, once one of them shows its view. */
fun FragmentActivity.dialogs(): List<TDialog> {
    // Returns every dialog held, including those whose view is not yet shown.
    waitUntil { supportFragmentManager.fragments.any { it is TDialog && it.view != null } }
    return supportFragmentManager.fragments.filterIsInstance<TDialog>()
}
