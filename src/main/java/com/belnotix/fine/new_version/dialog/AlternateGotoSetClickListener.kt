/*
 * Routes dialog clicks: the view with id 2131363613 only closes the dialog, while the go-to-set
 * view runs the callback first and then closes it; other views are ignored.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

class AlternateGotoSetClickListener(private val actionCallback: DialogHelper.ActionCallback) : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when (view.id) {
            2131363613 -> tDialog!!.dismiss()
            R.id.tv_goto_set -> {
                actionCallback.onAction()
                tDialog!!.dismiss()
            }
        }
    }
}
