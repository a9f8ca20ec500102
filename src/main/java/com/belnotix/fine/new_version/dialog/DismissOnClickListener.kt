/*
 * Shared stateless click handler that closes the dialog only when the clicked view is
 * ll_dialog_dismiss, so one instance serves any dialog.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

/**
 * 关闭对话框的点击监听器
 */
object DismissOnClickListener : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog) {
        if (view.id == R.id.ll_dialog_dismiss) {
            dialog.dismiss()
        }
    }
}
