package com.belnotix.fine

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, frames included, until the condition holds (answers from the stand-in come on other threads).
 * Each round moves the looper's clock on by step; a step of zero holds it, for a screen that waits a set time.
 */
fun waitUntil(seconds: Long = 15, step: Duration = Duration.ofMillis(20), condition: () -> Boolean) {
    // The deadline uses wall-clock time, since answers arrive on other threads whatever the
    // looper's clock says.
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        // A zero step runs only what is already due, and moves no delayed posts forward.
        shadowOf(Looper.getMainLooper()).idleFor(step)
        if (condition()) return
        // Checked after the condition, so a condition that holds on the last round still passes.
        check(System.currentTimeMillis() < end) { "timed out" }
        // Gives the other threads time to deliver their answers.
        Thread.sleep(20)
    }
}
