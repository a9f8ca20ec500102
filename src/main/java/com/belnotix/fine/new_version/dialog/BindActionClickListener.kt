/*
 * Click handler for a TDialog with bind, real-name and close buttons. Each of these buttons
 * dismisses the dialog, and the first two also start an activity from the stored context before
 * dismissing.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.new_version.activity.personalCenter.BindMobileOrEmailActivity
import com.belnotix.fine.new_version.activity.personalCenter.RealNameActivity
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

/**
 * 到綁定手機、郵箱/認證 界面
 */
internal class BindActionClickListener : DialogViewClickListener {

    private val context: Context

    constructor(context: Context) {

        this.context = context
    }

    override fun onViewClick(viewHolder: BindViewHolder?, view: View?, tDialog: TDialog?) {
        // The non-null assertion throws if a null view is passed. Ids other than the three matched
        // fall through with no effect and leave the dialog open.
        when (view!!.id) {

            R.id.go_to_bind -> {
                BindMobileOrEmailActivity.start(context, 0, "VALIDATION_BIND")
                tDialog!!.dismiss()

            }
            R.id.go_to_real -> {
                RealNameActivity.enter(context)
                tDialog!!.dismiss()
            }

            R.id.im_close -> {
                tDialog!!.dismiss()
            }
        }
    }
}
