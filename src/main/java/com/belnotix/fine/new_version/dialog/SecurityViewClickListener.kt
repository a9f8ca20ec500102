/*
 * Handles clicks on the dialog's views, acting only on the cancel view. It calls callback.onCancel
 * first and then dismisses the dialog, and ignores every other view.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

class SecurityViewClickListener(private val callback: DialogHelper.VerifyCallback) : DialogViewClickListener {
    override fun onViewClick(holder: BindViewHolder?, view: View, dialog: TDialog) {
        if (view.id == R.id.tv_security_cancel) {
            callback.onCancel()
            dialog.dismiss()
        }
    }

}
