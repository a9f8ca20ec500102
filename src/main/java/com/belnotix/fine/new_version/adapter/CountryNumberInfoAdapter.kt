/*
 * Shows the country number options as labels. Only the row whose adapter position equals position
 * gets the selected background and a visible status icon.
 */
package com.belnotix.fine.new_version.adapter

import android.widget.RelativeLayout
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCInitInfoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CountryNumberInfoAdapter(list: MutableList<OTCInitInfoBean.CountryNumberInfo>?, var position: Int = 0) : BaseQuickAdapter<OTCInitInfoBean.CountryNumberInfo, BaseViewHolder>(R.layout.item_new_screening_label, list) {
    override fun convert(helper: BaseViewHolder?, item: OTCInitInfoBean.CountryNumberInfo?) {
        convertInfo(helper, item)
    }

    /**
     * Calls notifyDataSetChanged so every row is rebound, which clears the old highlight and draws
     * the new one. position starts at 0, so the first row is selected until this is called.
     */
    fun setSelectPosition(index:Int){
        this.position=index
        this.notifyDataSetChanged()
    }

    protected fun convertInfo(helper: BaseViewHolder?, item: OTCInitInfoBean.CountryNumberInfo?) {

        if (helper != null && position == helper.adapterPosition) {
            helper.getView<RelativeLayout>(R.id.tv_label).setBackgroundResource(R.drawable.bg_new_select_style)
            helper.setGone(R.id.iv_status, true)
        } else {
            helper?.getView<RelativeLayout>(R.id.tv_label)?.setBackgroundResource(R.drawable.bg_new_unselect_style)
            helper?.setGone(R.id.iv_status, false)
        }
        helper?.setText(R.id.tv_name, item?.title)
    }

}
