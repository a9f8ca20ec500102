/*
 * Shared stateless click handler that dismisses the dialog only when the close icon is clicked.
 * Clicks on other views are ignored, and a null dialog makes the assertion throw.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

internal object DismissOnClick : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when (view.id) {
            R.id.im_close -> {
                tDialog!!.dismiss()
            }
        }
    }

}
