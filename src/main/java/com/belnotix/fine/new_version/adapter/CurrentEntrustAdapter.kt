/*
 * Binds each open spot order to an item_entrust row. HistoryEntrustAdapter reuses this binding,
 * then hides the cancel button and adds the order's status.
 */
package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.trade.Order
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The user's open spot orders: the pair, side, type, price, amount and time, and a cancel button (a child click).
 */
open class CurrentEntrustAdapter(data: ArrayList<Order>) : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_entrust, data) {

    override fun convert(helper: BaseViewHolder, item: Order) {
        helper.setText(R.id.tv_coin_map, item.baseCoin + "/" + item.countCoin)
        // Any side other than "BUY" reads as sell; the same test picks the rise or fall colour on
        // the next line.
        helper.setText(R.id.tv_side, mContext.getString(if (item.side == "BUY") R.string.otc_action_buy else R.string.otc_action_sell))
        helper.setTextColor(R.id.tv_side, ColorUtil.getMainBgColorType(item.side == "BUY"))
        // Type 1 reads as a limit order, every other type as market.
        helper.setText(R.id.tv_type, mContext.getString(if (item.type == 1) R.string.contract_text_limitPriceOrder else R.string.contract_text_typeMarket))
        helper.setText(R.id.tv_price, item.price)
        helper.setText(R.id.tv_volume, item.volume)
        helper.setText(R.id.tv_time, TimeFormatter.formatDateTime(item.ctime))
        // The cancel tap reaches the screen's child-click listener with the row's position; the
        // adapter cancels nothing itself.
        helper.addOnClickListener(R.id.tv_cancel)
    }
}
