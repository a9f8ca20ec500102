/*
 * Fills a dialog's amount line with the bean's money and coin joined by one space; for example,
 * money "10" and coin "BTC" give "10 BTC".
 */
package com.belnotix.fine.new_version.dialog

import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.redpackage.TempBean
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

internal class MoneyBinder(private val bean: TempBean?) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {

        viewHolder?.getView<TextView>(R.id.tv_money)?.let { it.text = bean?.money + ' ' + bean?.coin }

        viewHolder?.getView<TextView>(R.id.tv_view)

    }
}
