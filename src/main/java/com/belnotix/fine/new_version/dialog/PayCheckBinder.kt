/*
 * Ties the pay checkbox to a shared flag that a confirm handler can read.
 */
package com.belnotix.fine.new_version.dialog

import android.widget.CheckBox
import android.widget.CompoundButton
import com.belnotix.fine.R
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

class PayCheckBinder(private val checked: Ref.BooleanRef) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {
        viewHolder?.getView<CheckBox>(R.id.cb_pay)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, z: Boolean) {
                // Only checking the box sets the flag. Unchecking leaves it as it was, so once
                // true it stays true for this dialog.
                if (z) {
                    checked.element = true
                }
            }
        })
    }

}
