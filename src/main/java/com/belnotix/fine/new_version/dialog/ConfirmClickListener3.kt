/*
 * Handles clicks in a two-button dialog: the cancel view only closes the dialog, while the confirm
 * button runs the caller's action and then closes it.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

class ConfirmClickListener3(
    private val listener: DialogHelper.ActionCallback
) : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog) {
        when (view.id) {
            R.id.tv_cancel -> {
                tDialog.dismiss()
            }
            R.id.tv_confirm_btn -> {
                // The action runs before dismiss, so it fires while the dialog is still showing.
                listener.onAction()
                tDialog.dismiss()
            }
        }
    }
}
