package com.belnotix.fine.new_version.dialog

/**
 * The callbacks of the bottom and wheel dialogs.
 */
object NewDialogUtils {
    /** Told that the bottom dialog's confirm button was tapped. */
    interface DialogBottomListener {
        fun sendConfirm()
    }

    /** Told the wheel's chosen position. */
    interface Callback {
        /**
         * The position is on the wheel; map it back through the list the wheel was built from.
         */
        fun onPositionSelected(position: Int)
    }
}
