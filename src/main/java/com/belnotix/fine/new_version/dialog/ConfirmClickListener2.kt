/*
 * Handles clicks in a confirm dialog whose cancel control is tv_confirm_cancel: confirm runs the
 * caller's action, and both buttons then dismiss the dialog.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

/**
 * 确认操作点击监听
 */
internal class ConfirmClickListener2(private val callback: DialogHelper.ActionCallback) : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        // Clicks on any other view are ignored and leave the dialog open.
        when (view.id) {
            R.id.tv_confirm -> {
                callback.onAction()
                tDialog!!.dismiss()
            }
            R.id.tv_confirm_cancel -> {
                tDialog!!.dismiss()
            }
        }
    }
}
