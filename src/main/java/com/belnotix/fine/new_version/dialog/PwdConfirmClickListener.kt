/*
 * Handles the password dialog's buttons: cancel notifies the listener and closes the dialog.
 * Confirm checks the password field and closes the dialog only after passing a non-empty password
 * on. The entered value is also left in the ref shared with the caller.
 */
package com.belnotix.fine.new_version.dialog

import android.text.TextUtils
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.ToastUtils
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener
import kotlin.jvm.internal.Ref

class PwdConfirmClickListener(
    private val listener: DialogHelper.OnPasswordConfirmListener,
    private val passwordRef: Ref.ObjectRef<String?>
) : DialogViewClickListener {

    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog) {
        when (view.id) {
            R.id.tv_security_cancel -> {
                listener.onCancel()
                tDialog.dismiss()
            }
            R.id.tv_confirm -> {
                val pwd = (viewHolder?.getView(R.id.ed_original_pwd) as PwdSettingView?)?.getText()
                // Empty input shows a toast and returns early, so the dialog stays open and
                // onConfirm is not called.
                if (TextUtils.isEmpty(pwd)) {
                    val message = StringUtils.getString(R.string.Please_enter_fund_password)
                    ToastUtils.show(message)
                    return
                }
                // Stored in the shared ref before onConfirm runs, so the caller can already read
                // the value during the callback.
                passwordRef.element = (viewHolder?.getView(R.id.ed_original_pwd) as PwdSettingView?)?.getText().orEmpty()

                listener.onConfirm(passwordRef.element ?: "")
                tDialog.dismiss()
            }
        }
    }
}
