/*
 * Handles a two-button confirm dialog: cancel only closes the dialog, while confirm closes it and
 * then calls the listener's confirm callback.
 */
package com.belnotix.fine.otc.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

class ViewClickListener(private val listener: DialogUtil.ConfirmListener) : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog) {
        when (view.id) {
            R.id.btn_cancel -> tDialog.dismiss()
            R.id.btn_confirm -> {
                // Dismissing first means confirm() runs after the dialog has closed.
                tDialog.dismiss()
                listener.confirm()
            }
        }
    }
}
