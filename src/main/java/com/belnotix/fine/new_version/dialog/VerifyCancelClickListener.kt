/*
 * Closes the dialog only when the view that was clicked is the cancel text; any other view click
 * passes through with no effect. As an object it keeps no state between dialogs.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

object VerifyCancelClickListener : DialogViewClickListener {
    override fun onViewClick(holder: BindViewHolder?, view: View, dialog: TDialog) {
        if (view.id == R.id.tv_security_cancel) {
            dialog.dismiss()
        }
    }
}
