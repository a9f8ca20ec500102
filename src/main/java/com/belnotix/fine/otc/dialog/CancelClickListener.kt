/*
 * Closes a dialog when its cancel view is tapped; as a stateless singleton it can be shared by any
 * number of dialogs.
 */
package com.belnotix.fine.otc.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

object CancelClickListener : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog) {
        // Clicks on any other view id match no branch and do nothing.
        when(view.id){
            R.id.tv_cancel_level -> tDialog.dismiss()
        }
    }
}
