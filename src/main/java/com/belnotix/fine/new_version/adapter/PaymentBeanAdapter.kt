/*
 * Shows PaymentBean items as selectable labels, with the row whose adapter position matches
 * position drawn in the selected style. setSelectPosition moves that mark and redraws the list.
 */
package com.belnotix.fine.new_version.adapter

import android.widget.RelativeLayout
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCInitInfoBean.PaymentBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PaymentBeanAdapter  constructor(
       data : MutableList<PaymentBean>?,
       var position : Int = 0): BaseQuickAdapter<PaymentBean, BaseViewHolder>(R.layout.item_new_screening_label, data) {

    override fun convert(helper: BaseViewHolder?, item: PaymentBean?) {
        // The helper null check is only in this branch, so a null helper goes to the else branch,
        // where safe calls skip all view work.
        if (helper != null && position == helper.adapterPosition) {
            helper.getView<RelativeLayout>(R.id.rl_bg).setBackgroundResource(R.drawable.bg_new_select_style)
            // In BaseViewHolder, setGone with true makes the view visible and false sets it to
            // GONE, so only the selected row shows the select mark.
            helper.setGone(R.id.select,true)
        } else {
            helper?.getView<RelativeLayout>(R.id.rl_bg)?.setBackgroundResource(R.drawable.bg_new_unselect_style)
            helper?.setGone(R.id.select,false)
        }
        helper?.setText(R.id.tv_fiat_currency, item?.title)

    }

    public fun setSelectPosition(index : Int){
        position = index
        // A full refresh rebinds every row, so the old selected row also gets its unselected style
        // back.
        notifyDataSetChanged()
    }
}
