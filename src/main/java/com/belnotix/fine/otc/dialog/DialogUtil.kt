package com.belnotix.fine.otc.dialog

/**
 * The OTC dialogs' callbacks.
 */
object DialogUtil {
    /** Told the row picked in a list dialog, or that the dialog was confirmed. */
    interface ConfirmListener {
        fun onSelect(position: Int)

        fun confirm()
    }
}
