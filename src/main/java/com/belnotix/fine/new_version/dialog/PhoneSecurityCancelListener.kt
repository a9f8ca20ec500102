/*
 * Click listener for a TDialog: a click on tv_security_cancel dismisses the dialog, and clicks on
 * any other view are ignored.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

object PhoneSecurityCancelListener  :DialogViewClickListener{
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog) {
        if (view.id == R.id.tv_security_cancel) {
            dialog.dismiss()
        }
    }

}
