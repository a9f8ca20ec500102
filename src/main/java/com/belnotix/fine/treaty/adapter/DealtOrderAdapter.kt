/*
 * Binds one dealt contract order per row, with cells for price, signed volume, order value,
 * average price, dealt and remaining volume, and an order id. Price text follows the
 * limit-or-market rule on type. Value and price use separate precisions, each falling back to 4.
 * The side sets both the sign and the color of the volume.
 */
package com.belnotix.fine.treaty.adapter

import android.support.v4.content.ContextCompat
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ActiveOrderListBean
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.treaty.ComTitleValueView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Binds one dealt order per row of item_dealt_contract.
 */
open class DealtOrderAdapter(data: ArrayList<ActiveOrderListBean.Order>) : BaseQuickAdapter<ActiveOrderListBean.Order, BaseViewHolder>(R.layout.item_dealt_contract, data) {
    val TAG: String = DealtOrderAdapter::class.java.simpleName

    override fun convert(helper: BaseViewHolder?, order: ActiveOrderListBean.Order?) {
        helper?.setText(R.id.tv_time, order?.ctime)
        helper?.setText(R.id.tv_symbol, "${order?.baseSymbol}${order?.quoteSymbol}")
        // type 1 is a limit order, everything else is shown as market price
        if (order?.type == 1) {
            // The non-null assertion holds because type == 1 could only match when order is
            // non-null.
            val priceStr = DecimalUtil.cutValueByPrecision("${order!!.price}", order.pricePrecision ?: 4)
            helper?.getView<ComTitleValueView>(R.id.cvv_price)?.setBottom(priceStr)
        } else {
            helper?.getView<ComTitleValueView>(R.id.cvv_price)?.setBottom(mContext.getString(R.string.contract_action_marketPrice))
        }

        val volumeView = helper?.getView<ComTitleValueView>(R.id.cvv_volume)
        // A volume of 5 shows as "+5" in green for BUY. Any other side, null included, shows "-5"
        // in red.
        if (order?.side == "BUY") {
            volumeView?.setBottom("+${order?.volume}")
            volumeView?.setBottomColor(ContextCompat.getColor(mContext, R.color.green))
        } else {
            volumeView?.setBottom("-${order?.volume}")
            volumeView?.setBottomColor(ContextCompat.getColor(mContext, R.color.red))
        }

        val valueStr = "${order?.orderPriceValue}"
        // Value uses valuePrecision, not pricePrecision, so the value cell and the price cells can
        // show different numbers of decimals.
        val valuePrecision = order?.valuePrecision ?: 4
        val value = DecimalUtil.cutValueByPrecision(valueStr, valuePrecision)
        helper?.getView<ComTitleValueView>(R.id.cvv_value)?.setBottom(value)

        // As with the value cell, a null avgPrice reaches the formatter as the text "null".
        val avgPriceStr = "${order?.avgPrice}"
        val priceStr = DecimalUtil.cutValueByPrecision(avgPriceStr, order?.pricePrecision ?: 4)
        helper?.getView<ComTitleValueView>(R.id.cvv_avg_price)?.setBottom(priceStr)

        helper?.getView<ComTitleValueView>(R.id.cvv_deal_volume)?.setBottom("${order?.dealVolume}")

        helper?.getView<ComTitleValueView>(R.id.tv_remain_volume)?.setBottom("${order?.undealVolume}")

        // A null order gives "ID:null".
        helper?.setText(R.id.tv_order_id, "ID:${order?.orderId}")
        // The cancel button reports to the adapter's item-child click listener.
        helper?.addOnClickListener(R.id.tv_cancel)
    }
}
