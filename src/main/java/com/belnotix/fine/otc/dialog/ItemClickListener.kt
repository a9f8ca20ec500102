/*
 * Routes a tap on a dialog list row: rows before the last report their index to the confirm
 * listener, and every tap closes the dialog.
 */
package com.belnotix.fine.otc.dialog

import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.base.TBaseAdapter

class ItemClickListener<in T>(private val list: List<T>,
                              private val listener: DialogUtil.ConfirmListener) : TBaseAdapter.OnItemClickListener<Any> {

    override fun onItemClick(holder: BindViewHolder?, position: Int, t: Any?, tDialog: TDialog) {
        if (position == list.lastIndex) {   // the last item only closes the dialog
            tDialog.dismiss()
        } else {
            // For a four-item list, tapping row 1 calls onSelect(1), while row 3 only dismisses.
            listener.onSelect(position)
            tDialog.dismiss()
        }
    }
}
