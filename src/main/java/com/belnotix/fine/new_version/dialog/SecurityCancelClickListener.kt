package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

/**
 * Only the cancel view is handled; the listener is told of the cancel before the dialog is
 * dismissed.
 */
class SecurityCancelClickListener(private val confirmListener: DialogHelper.OnPasswordConfirmListener) :
    DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when (view.id) {
            R.id.tv_security_cancel -> {
                confirmListener.onCancel()
                tDialog!!.dismiss()
            }
        }
    }
}
