package com.belnotix.fine.new_version.activity.login

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.PwdSettingView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The screens a test opens, from a plain host activity. Those that finished are destroyed when the next one opens,
 * as the system would, and closeAll destroys the rest, so none stays subscribed to the app's events.
 */
class AccountScreens {
    private val opened = ArrayList<ActivityController<out Activity>>()
    val host: Activity = open(Activity::class.java, null)

    fun <T : Activity> open(type: Class<T>, from: Activity?): T {
        opened.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.destroy() }
        return Robolectric.buildActivity(type, from?.let { shadowOf(it).nextStartedActivity }).also { opened.add(it) }.setup().get()
    }

    /** The screen that `from` started last. */
    inline fun <reified T : Activity> next(from: Activity): T = open(T::class.java, from)

    fun closeAll() = opened.reversed().filter { !it.get().isDestroyed }.forEach { it.destroy() }
}

fun Activity.type(id: Int, text: String) = when (val view = findViewById<View>(id)) {
    is PwdSettingView -> view.setText(text)
    else -> (view as TextView).text = text
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

/** The error line under a password view. */
fun Activity.error(id: Int) = findViewById<PwdSettingView>(id).findViewById<TextView>(R.id.tv_error).text.toString()
