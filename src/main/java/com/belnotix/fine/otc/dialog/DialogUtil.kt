package com.belnotix.fine.otc.dialog

import android.content.Context
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.timmy.tdialog.TDialog

/**
 * The OTC dialogs: a list to pick from, and their callbacks.
 */
object DialogUtil {
    /** Told the row picked in a list dialog, or that the dialog was confirmed. */
    interface ConfirmListener {
        fun onSelect(position: Int)

        fun confirm() {}
    }

    /** A list to pick a row of: the listener is told its position and the list closes. */
    fun show(context: Context, list: MutableList<String>, listener: ConfirmListener): TDialog {
        lateinit var dialog: TDialog
        dialog = DialogHelper.showChoice(context, ArrayList(list), -1, object : DialogHelper.ChoiceListener {
            override fun onChoice(data: ArrayList<String>, index: Int) {
                dialog.dismiss()
                listener.onSelect(index)
            }
        })
        return dialog
    }
}
