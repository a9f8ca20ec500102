package com.belnotix.fine.otc.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCOrderBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The user's OTC orders: the side taken and the coin, the status, the amount, the cash and the order's number.
 */
class OTCOrderAdapter(data: ArrayList<OTCOrderBean.Order>) :
    BaseQuickAdapter<OTCOrderBean.Order, BaseViewHolder>(R.layout.item_otc_order, data) {

    override fun convert(helper: BaseViewHolder, item: OTCOrderBean.Order) {
        // Any side other than "BUY" shows as sell.
        val side = mContext.getString(if (item.side == "BUY") R.string.otc_action_buy else R.string.otc_action_sell)
        helper.setText(R.id.tv_side, side + " " + item.coin)
        helper.setText(R.id.tv_status, mContext.getString(statusText(item.status)))
        helper.setText(R.id.tv_volume, item.volume + " " + item.coin)
        helper.setText(R.id.tv_total_price, item.totalPrice + " " + item.payCoin)
        helper.setText(R.id.tv_sequence, item.sequence)
    }

    companion object {
        /** The name of an order's status: 1 not paid, 2 paid, 5 under complaint, 4 and 9 cancelled, 3 and 8 done. */
        fun statusText(status: Int) = when (status) {
            1 -> R.string.otc_order_nopay
            2 -> R.string.otc_order_hadpay
            5 -> R.string.otc_order_ss
            // Every status not matched above, 3 and 8 among them and unknown codes too, reads as
            // done.
            4, 9 -> R.string.filter_otc_cancel
            else -> R.string.otc_order_finish
        }
    }
}
