package com.belnotix.fine.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.belnotix.fine.R

/**
 * A floating button that opens a short menu: a tap on it shows or hides the action views added to it, laid out
 * from the button in the expand direction (0 up, 1 down, 2 left, 3 right).
 */
class FloatingActionMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val menuButton = ImageView(context)
    private val actions = ArrayList<View>()
    /**
     * Until setmExpandDirection is called, the actions open upwards.
     */
    private var expandDirection = EXPAND_UP
    private var expanded = false

    init {
        menuButton.setImageResource(R.mipmap.ic_floating_menu)
        menuButton.setOnClickListener {
            // A tap flips every action at once; a newly added action takes the current state.
            expanded = !expanded
            actions.forEach { it.visibility = if (expanded) View.VISIBLE else View.GONE }
        }
        orientation = VERTICAL
        addView(menuButton)
    }

    /**
     * Up and down stack the views vertically, anything else horizontally, so 3 (right) takes the
     * same branch as down.
     */
    fun setmExpandDirection(direction: Int) {
        expandDirection = direction
        orientation = if (direction == EXPAND_UP || direction == EXPAND_DOWN) VERTICAL else HORIZONTAL
        arrange()
    }

    fun addActionView(view: View) {
        // An action added while the menu is open shows at once, else it stays hidden until the
        // next tap.
        view.visibility = if (expanded) View.VISIBLE else View.GONE
        actions.add(view)
        arrange()
    }

    /** The first action next to the button, the later ones further out. */
    private fun arrange() {
        // Every view is taken off before being added again, since a view that still has a parent
        // cannot be added.
        removeAllViews()
        if (expandDirection == EXPAND_UP || expandDirection == EXPAND_LEFT) {
            // Reversed because the button comes last here, so the first action still sits right
            // next to it.
            actions.asReversed().forEach { addView(it) }
            addView(menuButton)
        } else {
            addView(menuButton)
            actions.forEach { addView(it) }
        }
    }

    private companion object {
        const val EXPAND_UP = 0
        const val EXPAND_DOWN = 1
        const val EXPAND_LEFT = 2
    }
}
