package com.belnotix.fine.new_version.activity.login

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.PwdSettingView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The screens a test opens, from a plain host activity. Those that finished are destroyed when the next one opens,
 * as the system would, and closeAll destroys the rest, so none stays subscribed to the app's events.
 */
class AccountScreens {
    private val opened = ArrayList<ActivityController<out Activity>>()
    /**
     * Opened first, so it is destroyed last and every test has a screen to start from.
     */
    val host: Activity = open(Activity::class.java, null)

    fun <T : Activity> open(type: Class<T>, from: Activity?): T {
        // The system destroys a finished screen once the next one shows; doing it here stops it
        // handling events meanwhile.
        opened.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.destroy() }
        return Robolectric.buildActivity(type, from?.let { shadowOf(it).nextStartedActivity }).also { opened.add(it) }.setup().get()
    }

    /** The screen that `from` started last. */
    inline fun <reified T : Activity> next(from: Activity): T = open(T::class.java, from)

    /**
     * Newest first, so a screen goes before the one that opened it; those already destroyed are
     * skipped.
     */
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

/** Draws through the grid's nodes (1 to 9, row by row), then lets the screen's reset run. */
fun GesturesPasswordActivity.draw(vararg nodes: Int) {
    val grid = findViewById<FrameLayout>(R.id.fl_gesture).getChildAt(0)
    // The grid spans the width less 250 px in three cells: at 550 px wide a cell is 100, and node
    // 6 is touched at (250, 150).
    val cell = (resources.displayMetrics.widthPixels - 250) / 3
    val time = SystemClock.uptimeMillis()
    nodes.forEachIndexed { i, node ->
        val x = (node - 1) % 3 * cell + cell / 2f
        val y = (node - 1) / 3 * cell + cell / 2f
        grid.onTouchEvent(MotionEvent.obtain(time, time, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
    }
    grid.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0f, 0f, 0))
    // One second on the main clock lets the screen's delayed reset run before the next drawing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

