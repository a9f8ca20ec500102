/*
 * Handles the wheel dialog's buttons: cancel dismisses, and confirm sends the chosen index to the
 * callback and then dismisses. The index comes from the shared selectedPosition holder; the
 * wheel's own selectedItemPosition is only logged.
 */
package com.belnotix.fine.new_version.dialog

import android.util.Log
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.redpackage.RedPackageInitInfo
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener
import com.wx.wheelview.widget.WheelView
import kotlin.jvm.internal.Ref

internal class WheelConfirmListener(private val selectedPosition: Ref.IntRef, private val wheelViewRef: Ref.ObjectRef<WheelView<RedPackageInitInfo.Symbol>?>, private val callback: NewDialogUtils.Callback) : DialogViewClickListener {

    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog?) {
        when (view.id) {
            R.id.tv_keep_using -> dialog!!.dismiss()
            R.id.tv_confirm -> {
                Log.d("XX", "===XXX====" + selectedPosition.element + "," + wheelViewRef.element?.selectedItemPosition + "======")
                // A negative index, for example -1 when no selection ever fired, becomes 0, the
                // first symbol.
                val position = if (selectedPosition.element < 0) 0 else selectedPosition.element
                callback.onPositionSelected(position)
                dialog?.dismiss()
            }
        }
    }
}
