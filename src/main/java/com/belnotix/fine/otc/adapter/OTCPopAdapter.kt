package com.belnotix.fine.otc.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCPopBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The entries of the OTC tab's options menu: each one's icon and label.
 */
class OTCPopAdapter(data: ArrayList<OTCPopBean>) : BaseQuickAdapter<OTCPopBean, BaseViewHolder>(R.layout.item_otc_pop, data) {

    override fun convert(helper: BaseViewHolder, item: OTCPopBean) {
        helper.setText(R.id.tv_pop_menu, item.menu)
        // icon is a drawable resource id; when it is null, no image is set.
        item.icon?.let { helper.setImageResource(R.id.iv_pop_icon, it) }
    }
}
