/*
 * Dismisses the dialog when the view with id tv_security_cancel is clicked; clicks on other views
 * match no branch and do nothing, and a null dialog is skipped.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

object SecurityCancelListener2 : DialogViewClickListener{
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog?) {
        when(view.id){
            R.id.tv_security_cancel ->{
                //安全认证取消
                dialog?.dismiss()
            }
        }
    }
}
