/*
 * Builds its key rows from ROWS into the inflated panel and routes every key press to whichever
 * EditText was last touched. addEditText turns off the system keyboard for an input and makes a
 * finger lift show these keys. show records the target, reveals keyboardPlace and, after layout,
 * shifts scrollLayout by the overlap; hideKeyboard undoes both. The listener hears each change
 * with keyboardPlace's height in pixels.
 */
package com.belnotix.fine.wedegit.SafeKeyboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotix.fine.R

/**
 * The app's own keyboard for account and password inputs: layoutId (holding the key panel keyboardId) goes into
 * keyboardPlace, hidden until an input given to addEditText is touched. Its keys (digits, letters with shift,
 * the symbols of email addresses, delete and done) type into that input; the system keyboard stays away. While it
 * shows, scrollLayout moves up so the input stays above it; a touch on rootView's free space hides it.
 */
@SuppressLint("ClickableViewAccessibility")
class Keyboard(
    private val context: Context,
    private val keyboardPlace: ViewGroup,
    layoutId: Int,
    keyboardId: Int,
    rootView: View,
    private val scrollLayout: View
) : SafeKeyboard {
    private val panel: ViewGroup
    private val letterKeys = ArrayList<TextView>()
    private var listener: SoftKeyBoardListener.OnSoftKeyBoardChangeListener? = null
    private var editText: EditText? = null
    /**
     * Whether letters are typed as capitals; shift flips it and relabels the letter keys.
     */
    private var upperCase = false

    init {
        LayoutInflater.from(context).inflate(layoutId, keyboardPlace, true)
        panel = keyboardPlace.findViewById(keyboardId)
        ROWS.forEach { row -> addRow(row) }
        keyboardPlace.visibility = View.GONE
        // Returning false lets the touch carry on to its normal handling. Any press on rootView
        // that reaches this listener hides the keys.
        rootView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) hideKeyboard()
            false
        }
    }

    override fun setKeyboardListener(listener: SoftKeyBoardListener.OnSoftKeyBoardChangeListener?) {
        this.listener = listener
    }

    override fun addEditText(editText: EditText?) {
        editText ?: return
        // showSoftInputOnFocus exists from API 21 on; below that, the system keyboard is not
        // turned off here.
        if (Build.VERSION.SDK_INT >= 21) editText.showSoftInputOnFocus = false
        editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) show(editText)
            false
        }
    }

    override fun hideKeyboard() {
        if (keyboardPlace.visibility != View.VISIBLE) return
        // The height is read while the keys are still visible, so the listener gets the size they
        // took.
        val height = keyboardPlace.height
        keyboardPlace.visibility = View.GONE
        scrollLayout.translationY = 0f
        listener?.keyBoardHide(height)
    }

    private fun show(target: EditText) {
        // The target is updated before the visibility check, so touching another input while the
        // keys show redirects typing without moving the layout again.
        editText = target
        if (keyboardPlace.visibility == View.VISIBLE) return
        keyboardPlace.visibility = View.VISIBLE
        // Positions and heights are known only after the now visible keys are laid out. If the
        // input's bottom is at y 1200 and the keys' top is at 1000 in window pixels, scrollLayout
        // moves up 200.
        keyboardPlace.post {
            val input = IntArray(2).also { target.getLocationInWindow(it) }
            val keys = IntArray(2).also { keyboardPlace.getLocationInWindow(it) }
            val overlap = input[1] + target.height - keys[1]
            if (overlap > 0) scrollLayout.translationY = -overlap.toFloat()
            listener?.keyBoardShow(keyboardPlace.height)
        }
    }

    private fun addRow(keys: List<String>) {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        for (key in keys) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_keyboard_key, row, false) as TextView
            view.text = key
            view.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                if (key.length > 1) 1.5f else 1f)
            view.setOnClickListener { press(key) }
            // Only single letters are kept for relabelling, so digits and symbols never change
            // case.
            if (key.length == 1 && key[0].isLetter()) letterKeys.add(view)
            row.addView(view)
        }
        panel.addView(row)
    }

    private fun press(key: String) {
        val input = editText ?: return
        val text = input.text
        // The selection ends can come in either order and can be -1 when there is no cursor. start
        // is the smaller end, at least 0, and end is at least start, so a selection from 5 back to
        // 2 gives 2 and 5.
        val start = maxOf(0, minOf(input.selectionStart, input.selectionEnd))
        val end = maxOf(input.selectionStart, input.selectionEnd, start)
        when (key) {
            SHIFT -> {
                upperCase = !upperCase
                letterKeys.forEach { it.text = if (upperCase) it.text.toString().uppercase() else it.text.toString().lowercase() }
            }
            DELETE -> when {
                // A selection is deleted whole. Otherwise the one character before the cursor
                // goes, and nothing goes at position 0.
                end > start -> text.delete(start, end)
                start > 0 -> text.delete(start - 1, start)
            }
            DONE -> hideKeyboard()
            else -> text.replace(start, end, if (upperCase) key.uppercase() else key)
        }
    }

    private companion object {
        const val SHIFT = "⇧"
        const val DELETE = "⌫"
        const val DONE = "OK"
        val ROWS = listOf(
            "1234567890".map { it.toString() },
            "qwertyuiop".map { it.toString() },
            "asdfghjkl".map { it.toString() },
            listOf(SHIFT) + "zxcvbnm".map { it.toString() } + DELETE,
            listOf("@", ".", "_", "-", DONE)
        )
    }
}
