/*
 * Click handler that, on the settings button, runs the caller's action callback and then dismisses
 * the dialog. On the close icon it only dismisses.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

internal class GoToSettingsAltClickListener : DialogViewClickListener {

    private val callback: DialogHelper.ActionCallback

    constructor(callback: DialogHelper.ActionCallback) {
        this.callback = callback
    }

    override fun onViewClick(viewHolder: BindViewHolder?, view: View?, tDialog: TDialog?) {
        when (view!!.id) {
            R.id.tv_goto_set -> {
                // The callback runs before dismissal, so if it throws, dismiss is never reached
                // and the dialog stays open.
                callback.onAction()
                tDialog!!.dismiss()
            }

            R.id.im_close -> {
                tDialog!!.dismiss()
            }
        }
    }
}
