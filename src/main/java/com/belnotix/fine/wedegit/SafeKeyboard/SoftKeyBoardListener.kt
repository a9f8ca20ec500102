package com.belnotix.fine.wedegit.SafeKeyboard

/** Holds the callback of a keyboard coming up or going down. */
class SoftKeyBoardListener private constructor() {
    interface OnSoftKeyBoardChangeListener {
        /** The keyboard came up, [height] pixels tall. */
        fun keyBoardShow(height: Int)

        /**
         * The keyboard went down; height is the pixels it had taken.
         */
        fun keyBoardHide(height: Int)
    }
}
