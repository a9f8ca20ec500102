package com.belnotix.fine.wedegit

import android.support.design.widget.AppBarLayout
import kotlin.math.abs

/**
 * Turns an AppBarLayout's offsets into its state: fully expanded, fully collapsed or in between (IDLE),
 * reported once each time the state changes.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    enum class State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starting as IDLE means a first offset of 0 is reported as EXPANDED, but a first offset in
     * between is not reported.
     */
    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            // Offset 0 is tested first, so a bar with a totalScrollRange of 0 counts as expanded,
            // not collapsed.
            verticalOffset == 0 -> State.EXPANDED
            // Offsets are 0 or negative. With a totalScrollRange of 300, an offset of -300 is
            // COLLAPSED and -150 is IDLE.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
