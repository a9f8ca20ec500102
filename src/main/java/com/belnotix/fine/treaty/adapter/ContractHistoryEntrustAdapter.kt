/*
 * Renders one past contract order per list row. The base adapter calls convert for each row, and
 * convert fills texts, labels and colors from that order's fields. Every call uses safe calls, so
 * a null holder or order skips the view updates, and string templates show missing fields as
 * "null". The side label depends on CoinManager's global contract mode. Prices go through
 * DecimalUtil with a precision fallback of 4.
 */
package com.belnotix.fine.treaty.adapter

import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ActiveOrderListBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.new_version.view.PositionITemView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The list is handed straight to BaseQuickAdapter, which inflates item_history_order_contract for
 * each row and passes the matching element to convert.
 */
open class ContractHistoryEntrustAdapter(data: ArrayList<ActiveOrderListBean.Order>) : BaseQuickAdapter<ActiveOrderListBean.Order, BaseViewHolder>(R.layout.item_history_order_contract, data) {
    val TAG: String = ContractHistoryEntrustAdapter::class.java.simpleName

    /**
     * Each row is rebound from scratch, so every view is set in every case and no value from a
     * recycled row can survive.
     */
    override fun convert(helper: BaseViewHolder?, order: ActiveOrderListBean.Order?) {
        val side: String? = order?.side
        val action: String? = order?.action
        helper?.setText(R.id.tv_time,order?.ctimeStr)
        // The pair is joined with no separator, for example "BTC" and "USDT" give "BTCUSDT".
        helper?.setText(R.id.tv_contract_symbol, "${order?.baseSymbol}${order?.quoteSymbol}")
        helper?.setText(R.id.tv_contract_type, CoinManager.getContractType(mContext, order?.contractId))

        // In contract mode the label shows only long or short. Otherwise side and action together
        // choose one of four labels: BUY with OPEN, BUY with anything else, SELL with OPEN, or
        // SELL with anything else.
        if (CoinManager.isContractMode()) {
            // Any side other than exactly "BUY", null included, falls to the short label and the
            // false color.
            if (side == "BUY") {
                helper?.setText(R.id.tv_side, mContext.getString(R.string.contract_text_long))
                helper?.getView<TextView>(R.id.tv_side)?.setTextColor(ColorUtil.getMainBgColorType())
            } else {
                helper?.setText(R.id.tv_side, mContext.getString(R.string.contract_text_short))
                helper?.getView<TextView>(R.id.tv_side)?.setTextColor(ColorUtil.getMainBgColorType(false))
            }
        } else {
            if (side == "BUY") {
                // Any action other than "OPEN", null included, counts as closing.
                if (action == "OPEN") {
                    helper?.setText(R.id.tv_side, mContext.getString(R.string.contract_action_long))
                } else {
                    helper?.setText(R.id.tv_side, mContext.getString(R.string.contract_balance_empty))
                }
                helper?.getView<TextView>(R.id.tv_side)?.setTextColor(ColorUtil.getMainBgColorType())
            } else {
                val value = if (action == "OPEN") {
                    mContext.getString(R.string.contract_action_short) //开空
                } else {
                    mContext.getString(R.string.contract_balance_more)//平多
                }
                helper?.setText(R.id.tv_side, value)
                helper?.getView<TextView>(R.id.tv_side)?.setTextColor(ColorUtil.getMainBgColorType(false))
            }
        }

        val entrustPriceView = helper?.getView<PositionITemView>(R.id.tv_entrust_price)
        entrustPriceView?.setTitle("${mContext.getString(R.string.contract_text_trustPrice)}(${order?.quoteSymbol})")
        // type 1 is a limit order, everything else is shown as market price
        if (order?.type == 1) {
            // The non-null assertion holds because type == 1 could only match when order is
            // non-null. A null pricePrecision formats to 4 decimals.
            val priceStr = DecimalUtil.cutValueByPrecision("${order!!.price}", order.pricePrecision ?: 4)
            entrustPriceView?.setValue(priceStr)
        } else {
            entrustPriceView?.setValue(mContext.getString(R.string.contract_action_marketPrice))
        }

        val positionView = helper?.getView<PositionITemView>(R.id.tv_position_amount)
        positionView?.setTitle(mContext.getString(R.string.contract_text_positionNumber))
        // Both branches set the same volume text; only the tail color differs by side.
        if (order?.side == "BUY") {
            positionView?.setValue("${order?.volume}")
            positionView?.setTailValueColor(ColorUtil.getMainBgColorType(true) )
        } else {
            positionView?.setValue("${order?.volume}")
            positionView?.setTailValueColor(ColorUtil.getMainBgColorType(false) )
        }

        // A null avgPrice becomes the string "null" before formatting, so the formatter receives
        // that text, not a number.
        val avgPriceStr = "${order?.avgPrice}"
        val priceStr = DecimalUtil.cutValueByPrecision(avgPriceStr, order?.pricePrecision ?: 4)
        val avgPriceView = helper?.getView<PositionITemView>(R.id.tv_avg_price)
        avgPriceView?.setTitle("${mContext.getString(R.string.contract_text_dealAverage)}(${order?.quoteSymbol})")
        avgPriceView?.setValue(priceStr)

        val dealView = helper?.getView<PositionITemView>(R.id.tv_deal)
        dealView?.setTitle("${mContext.getString(R.string.contract_text_dealDone)}(${mContext.getString(R.string.contract_text_volumeUnit)})")
        dealView?.setValue("${order?.dealVolume}")

        val tvOrderType = helper?.getView<PositionITemView>(R.id.tv_order_type)
        // The same type == 1 test as the price cell decides here, so the order-type label and the
        // price text always agree.
        tvOrderType?.setValue(if (order?.type == 1) mContext.getString(R.string.contract_text_limitPriceOrder) else mContext.getString(R.string.contract_text_typeMarket))

        helper?.setText(R.id.tv_status, order?.statusText)

    }
}
