/*
 * Shows pay-coin labels with a single selection. The row whose adapter position equals position
 * gets the selected background and check icon, and every other row is unselected.
 */
package com.belnotix.fine.new_version.adapter

import android.widget.RelativeLayout
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCInitInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PaycoinsAdapter(data:MutableList<OTCInitInfoBean.Paycoins>?, var position:Int=0):
        BaseQuickAdapter<OTCInitInfoBean.Paycoins, BaseViewHolder>
                (R.layout.item_new_screening_label, data){


    override fun convert(helper: BaseViewHolder?, item: OTCInitInfoBean.Paycoins?) {
        // position defaults to 0, so the first row starts selected. An index outside the list
        // selects no row.
        if (position==helper?.adapterPosition){
            helper.getView<RelativeLayout>(R.id.rl_title).setBackgroundResource(R.drawable.bg_new_select_style)
            helper?.setGone(R.id.iv_select,true)
        }else{
            helper?.getView<RelativeLayout>(R.id.rl_title)?.setBackgroundResource(R.drawable.bg_new_unselect_style)
            helper?.setGone(R.id.iv_select,false)
        }
        helper?.setText(R.id.tv_title,item?.title)

    }

    fun setSelectPosition(position:Int){
        this.position=position
        // Rebinding every row clears the previous selection along with drawing the new one.
        notifyDataSetChanged()
    }

}
