/*
 * Handles clicks in a margin-adjust dialog. The view with id 2131363613 closes the dialog. The
 * adjust button checks the typed amount, signs it by direction and passes it to the password
 * listener. Amount and direction are read through providers at click time, so each click sees the
 * dialog's current input, and the position supplies the usable-margin limit.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.support.v7.app.AppCompatActivity
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.UserPositionBean
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener

class AdjustDepositClickListener(
    private val amountProvider: () -> String,
    private val context: Context,
    private val isDepositProvider: () -> Boolean,
    private val position: UserPositionBean.Position,
    private val passwordListener: DialogHelper.OnPasswordListener
) :
    DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, tDialog: TDialog?) {
        when (view.id) {
            2131363613 -> tDialog!!.dismiss()
            R.id.btn_adjust_deposit -> {
                // An empty amount ends the click here and leaves the dialog open.
                val amountText = amountProvider.invoke()
                if (amountText.isNullOrEmpty()) {
                    return
                }
                // Text that is not a number, such as "1.2.3", also returns silently with the
                // dialog still showing.
                val value = amountText.toDoubleOrNull() ?: return
                // A zero amount, e.g. "0" or "0.00", closes the dialog and shows a snackbar
                // instead of calling the listener; context must be an AppCompatActivity or the
                // cast throws.
                if (value == 0.0) {
                    tDialog!!.dismiss()
                    DisplayUtil.showSnackBar(
                        (context as AppCompatActivity).window.decorView,
                        context.getString(R.string.transfer_tip_emptyVolume),
                        false
                    )
                    return
                }
                if (isDepositProvider.invoke()) {
                    // This check runs only when adding. A null canUseMargin counts as 0.0, so any
                    // positive amount is rejected, and an equal amount is rejected too, e.g. 50
                    // against a margin of 50.
                    if (value >= (position.canUseMargin ?: 0.0)) {
                        //超过本金弹窗
                        tDialog!!.dismiss()
                        DisplayUtil.showSnackBar(
                            (context as AppCompatActivity).window.decorView,
                            context.getString(R.string.contract_tip_volumeError), false
                        )
                        return
                    }
                }
                // A removal is sent as the typed text with a minus prefix, e.g. "25" becomes
                // "-25"; the listener runs before the dialog closes.
                val amount = if (isDepositProvider.invoke()) amountText else "-$amountText"
                passwordListener.onPassword(amount)
                // Keeps the keyboard hidden for the host window once the dialog goes away, and the
                // lines below also dismiss it through the activity's decor view token.
                tDialog!!.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                tDialog.dismiss()
                val manager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                Log.d("=isActive=", "=======" + manager.isActive + "===========")
                manager.hideSoftInputFromWindow((context as AppCompatActivity).window?.decorView?.windowToken, 0)
            }
        }
    }
}
