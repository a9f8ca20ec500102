/*
 * Dismisses the dialog only when the clicked view's id equals the hard-coded numeric id; clicks on
 * any other view are ignored.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

object DismissClickListener2 : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog) {
        // 点击该视图时关闭对话框
        if (view.id == 2131362082) {
            tDialog.dismiss()
        }
    }
}
