/*
 * Dismisses the TDialog when its tv_security_cancel view is clicked and ignores clicks on any
 * other view.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

/**
 * As a stateless singleton, one instance can serve any number of dialogs.
 */
object SecurityCancelClick: DialogViewClickListener {
    override fun onViewClick(
        viewHolder: BindViewHolder?,
        view: View,
        tDialog: TDialog
    ) {
        if (view.id == R.id.tv_security_cancel) {
            tDialog.dismiss()
        }
    }
}
