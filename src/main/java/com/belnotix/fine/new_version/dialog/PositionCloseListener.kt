/*
 * Handles the buttons of a close-position dialog that collects a password and a quantity to close.
 * Close checks the quantity in the shared IntRef against the position's volume, passes password
 * and quantity to the caller as one string, and hides the keyboard. Cancel only dismisses. Both
 * paths under close cast the Context to AppCompatActivity.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.UserPositionBean
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener
import kotlin.jvm.internal.Ref

internal class PositionCloseListener(
        private val closeVolume: Ref.IntRef,
        private val position: UserPositionBean.Position?,
        private val context: Context?,
        private val passwordListener: DialogHelper.OnPasswordListener,
        private val password: Ref.ObjectRef<String>
) : DialogViewClickListener {

    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when (view.id) {
            R.id.btn_close_position -> {
                // A null position or volume gives a limit of 0. With a volume of 10, a quantity of
                // 12 dismisses the dialog and shows a snackbar naming the maximum, while 10 or
                // less goes on to the callback.
                if(closeVolume.element>position?.volume?:0) {
                    tDialog!!.dismiss()
                    DisplayUtil.showSnackBar((context as AppCompatActivity).window.decorView,"当前仓位的最大数量为${position?.volume}",false)
                    return
                }
                // 回调内容格式：密码/平仓数量
                passwordListener.onPassword(password.element + "/" + closeVolume.element)

                // The keyboard is hidden through the activity window's soft input mode before
                // dismissal and again below through the input manager with the activity's window
                // token.
                tDialog!!.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                tDialog.dismiss()

                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                Log.d("=isActive=","=======${imm.isActive}===========")
                imm.hideSoftInputFromWindow((context as AppCompatActivity?)?.window?.decorView?.windowToken, 0)
            }
            R.id.btn_cancel -> {
                tDialog!!.dismiss()
            }
        }
    }

}
