/*
 * Supplies each row of the coin wheel as a centred line of text holding the coin's symbol.
 */
package com.belnotix.fine.redpackage.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import com.belnotix.fine.bean.redpackage.RedPackageInitInfo
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.wx.wheelview.adapter.BaseWheelAdapter

/**
 * The coins of the red packet's coin wheel, one name a row.
 */
class RedPackageWheelAdapter(private val context: Context) : BaseWheelAdapter<RedPackageInitInfo.Symbol>() {
    override fun bindView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused only if it is a TextView; otherwise a new one is made, 40 dp
        // tall and as wide as the wheel.
        val row = convertView as? TextView ?: TextView(context).apply {
            gravity = Gravity.CENTER
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(40))
        }
        row.text = mList[position].symbol
        return row
    }
}
