/*
 * Renders K-line scale options as checkable boxes, with position 0 always labelled "line" and the
 * entry whose position equals KLineUtil's selected position highlighted.
 */
package com.belnotix.fine.new_version.adapter

import android.util.Log
import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.KLineUtil
import com.belnotix.fine.new_version.view.CustomCheckBoxView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class KLineScaleAdapter(scales: ArrayList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_kline_scale, scales) {
    val TAG = KLineScaleAdapter::class.java.simpleName;
    override fun convert(helper: BaseViewHolder?, item: String?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: String?) {
        Log.d(TAG, "======&&&&==+item:" + item)
        var tv = helper?.getView<CustomCheckBoxView>(R.id.custom_check)
        if (helper?.adapterPosition == 0) {
            tv?.setMiddle("line")
        } else {
            // Non-zero positions need a non-null item, because the forced unwrap throws on null.
            tv?.setMiddle(item!!)
        }
        // Defaults are reset on every bind because a recycled view may still carry the previous
        // row's selection state.
        tv?.setCenterColor(ColorUtil.getColor(R.color.normal_text_color))
        tv?.setCenterSize(12.toFloat())
        tv?.setIsNeedDraw(false)
        tv?.setChecked(false)

        // The selection is read from KLineUtil on each bind, so a change there shows only after
        // the rows are rebound.
        var selectedPosition = KLineUtil.getSelectedPosition()
        if (selectedPosition == helper?.adapterPosition) {
            tv?.setChecked(true)
            tv?.setIsNeedDraw(true)
            tv?.setCenterColor(ColorUtil.getColor(R.color.text_color))
        } else {
            tv?.setChecked(false)
            tv?.setCenterColor(ColorUtil.getColor(R.color.normal_text_color))
            tv?.setIsNeedDraw(false)
        }
    }
}
