/*
 * Shared stateless click handler that dismisses the dialog only when the clicked view has id
 * tv_security_cancel, and does nothing for any other view.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

/**
 * 取消按钮的点击监听器
 */
object CancelClickListener : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog) {
        when (view.id) {
            R.id.tv_security_cancel -> {
                dialog.dismiss()
            }
        }
    }
}
