/*
 * Handles clicks in a confirm/cancel dialog: confirming runs the caller's action and then closes
 * the dialog, while cancelling only closes it.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

internal class CancelConfirmListener(private val callback: DialogHelper.ActionCallback) : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when (view.id) {
            R.id.tv_confirm -> {
                // The action runs before dismissal, so it executes even when the dialog reference
                // is null.
                callback.onAction()
                tDialog?.dismiss()
            }
            R.id.btn_cancel -> {
                tDialog!!.dismiss()
            }
        }
    }
}
