package com.belnotix.fine.otc.dialog

import android.content.Context
import com.belnotix.fine.R
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.timmy.tdialog.TDialog

/**
 * The OTC dialogs' callbacks, and the confirm dialog the sign-up screens show.
 */
object DialogUtil {
    /** Told the row picked in a list dialog, or that the dialog was confirmed: each caller takes what its dialog tells. */
    interface ConfirmListener {
        fun onSelect(position: Int) {}

        fun confirm() {}
    }

    /** Asks to confirm the message (empty: the phone number is registered already, go to log in?); confirm tells the listener. */
    fun showConfirm(context: Context, message: String, listener: ConfirmListener): TDialog =
        DialogHelper.showConfirmDialog(context, message.ifEmpty { context.getString(R.string.registered_dialog_phone_msg) },
            object : DialogHelper.ActionCallback {
                override fun onAction() = listener.confirm()
            })
}
