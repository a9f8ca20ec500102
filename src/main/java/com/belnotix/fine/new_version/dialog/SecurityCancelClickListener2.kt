/*
 * Stateless singleton click handler: a tap on the security cancel view dismisses the dialog, and
 * any other view id is ignored.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

object SecurityCancelClickListener2 : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when (view.id) {
            R.id.tv_security_cancel -> tDialog!!.dismiss()
        }
    }
}
