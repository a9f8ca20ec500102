package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.newhomepage.HomepageTradeBean
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The recommended pairs offered to an empty favourites list, each with its price and change and a box, ticked at
 * first, that a tap on the row's box turns (the screen is told through its child click).
 */
class NewLikesAdapter(data: ArrayList<HomepageTradeBean>) :
    BaseQuickAdapter<HomepageTradeBean, BaseViewHolder>(R.layout.item_new_likes, data) {

    override fun convert(helper: BaseViewHolder, item: HomepageTradeBean) {
        helper.setText(R.id.tv_symbol, item.name)
        // With no close price the row shows "--".
        helper.setText(R.id.tv_price, item.close ?: "--")
        // A missing change is passed on as an empty text.
        RateManager.getRoseText(helper.getView(R.id.tv_rose), item.rose ?: "")
        // A trend of exactly 0 takes the rise colour.
        helper.setTextColor(R.id.tv_rose, ColorUtil.getMainBgColorType(RateManager.getRoseTrend(item.rose ?: "") >= 0))
        // The box only reports the tap; the screen keeps track of what is ticked.
        helper.addOnClickListener(R.id.cb_like)
    }
}
