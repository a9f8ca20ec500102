/*
 * Singleton click handler for security dialogs that dismisses the dialog when the security cancel
 * view is tapped. Clicks on other views do nothing, and no callback runs.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

object SecurityDismissClickListener : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when(view.id) {
            R.id.tv_security_cancel -> {
                tDialog!!.dismiss()
            }
        }
    }

}
