/*
 * Handles clicks in a confirmation dialog: confirm runs the callback and closes the dialog only
 * when the shared checked flag is true, while cancel always closes it.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener
import kotlin.jvm.internal.Ref

class ConfirmClickListener(private val checked :Ref.BooleanRef, private val callback : DialogHelper.ActionCallback) : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when (view.id) {
            R.id.tv_confirm -> {
                // While the flag is false, a confirm click does nothing and the dialog stays open.
                if (checked.element) {
                    callback.onAction()
                    tDialog!!.dismiss()
                }
            }
            R.id.tv_order_cancel -> {
                tDialog!!.dismiss()
            }
        }
    }
}
