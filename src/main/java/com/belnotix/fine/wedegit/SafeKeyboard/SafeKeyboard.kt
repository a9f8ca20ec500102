package com.belnotix.fine.wedegit.SafeKeyboard

import android.widget.EditText

/**
 * A screen's secure input keyboard: the inputs given to it take their characters from the app's own keys
 * instead of the system keyboard, and its showing and hiding go to the listener.
 */
interface SafeKeyboard {
    fun setKeyboardListener(listener: SoftKeyBoardListener.OnSoftKeyBoardChangeListener?)

    /**
     * Keyboard ignores a null input.
     */
    fun addEditText(editText: EditText?)

    fun hideKeyboard()
}
