/*
 * Dismisses the TDialog when the clicked view is tv_security_cancel; any other click does nothing,
 * the same logic as PhoneSecurityCancelListener.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

object SecurityCancelListener  :DialogViewClickListener{
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog) {
        if (view.id == R.id.tv_security_cancel) {
            dialog.dismiss()
        }
    }

}
