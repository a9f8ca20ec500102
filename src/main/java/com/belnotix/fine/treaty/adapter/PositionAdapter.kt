/*
 * Binds each open position from UserPositionBean to one row of item_hold_position in a
 * BaseQuickAdapter list. For each row, convert reads the position's fields, formats prices and
 * amounts to the position's own precisions, and writes title and value pairs into PositionITemView
 * cells through bindItem. CoinManager.isContractMode is checked several times per row and switches
 * the leverage label, the position-id row and the adjust button text between contract and
 * non-contract layouts.
 */
package com.belnotix.fine.treaty.adapter

import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.UserPositionBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.new_version.view.PositionITemView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnotix.fine.utils.NumberUtils
import java.math.BigDecimal

/**
 * Declared open so that screens can subclass it; the list data is passed straight to
 * BaseQuickAdapter, which owns it from then on.
 */
open class PositionAdapter(data: ArrayList<UserPositionBean.Position>) :
        BaseQuickAdapter<UserPositionBean.Position, BaseViewHolder>(R.layout.item_hold_position, data) {
    val TAG = PositionAdapter::class.java.simpleName

    /**
     * Called by BaseQuickAdapter once for each visible row; holder and position are nullable, so
     * every access is null-safe and a null holder makes every view write a no-op.
     */
    override fun convert(holder: BaseViewHolder?, position: UserPositionBean.Position?) {
        // Registering these three child ids routes their taps to the adapter's item-child click
        // listener rather than to the row click.
        holder?.addOnClickListener(R.id.tv_deposit)
        holder?.addOnClickListener(R.id.btn_adjust_lever)
        holder?.addOnClickListener(R.id.btn_take_order)
        // Prices fall back to 2 decimals and amounts to 4 when the position carries no precision.
        val PricePrecision: Int = position?.pricePrecision ?: 2
        val ValuePrecision: Int = position?.valuePrecision ?: 4
        // Any side other than "BUY" gets the short colour and label, including a null side.
        holder?.getView<TextView>(R.id.tv_side)?.setTextColor(ColorUtil.getMainBgColorType(position?.side == "BUY"))
        val side: String = (if (position?.side == "BUY") mContext.getString(R.string.contract_text_long) else mContext.getString(R.string.contract_text_short))
        holder?.setText(R.id.tv_side, side)
        holder?.setText(R.id.tv_base_quote_symbol, position?.baseSymbol.toString() + position?.quoteSymbol.toString())
        val typeName: String
        //现货的杠杆显示
        val typeLever = if (CoinManager.isContractMode()) "" else ("(" + position?.leverageLevel + "Record)")
        typeName = CoinManager.getContractType(mContext, position?.contractId)
        holder?.setText(R.id.tv_contract_type, "$typeName $typeLever")
        // In BaseQuickAdapter, setGone(id, false) hides the view with GONE, so the position-id row
        // is shown only outside contract mode, where it displays contractId.
        if (CoinManager.isContractMode()) {
            holder?.setGone(R.id.tv_position_id, false)
        } else {
            holder?.setGone(R.id.tv_position_id, true)
            val title: String = mContext.getString(R.string.contract_position_id)
            bindItem(holder, R.id.tv_position_id, title, position?.contractId.toString())
        }
        // Price-type fields use PricePrecision; amount-type fields below use ValuePrecision.
        val liquidationPrice: String = DecimalUtil.cutValueByPrecision(position?.liquidationPrice.toString(), PricePrecision)
        bindItem(holder, R.id.tv_liq_price, mContext.getString(R.string.contract_text_liqPrice) + "(" + position?.quoteSymbol + ")", liquidationPrice)
        //已结盈亏
        val realisedPNL: String = DecimalUtil.cutValueByPrecision(position?.realisedAmountHistory.toString(), ValuePrecision)
        if (!realisedPNL.startsWith("-")) {
            val realisedPNLText: String = "+$realisedPNL"
        }
        val realisedStr: String = mContext.getString(R.string.contract_text_realisedPNL)
        bindItem(holder, R.id.tv_realised_profit, realisedStr, realisedPNL)

        //保证金
        val oldBtc: String = position?.holdAmount.toString()
        val unReal = position?.unrealisedAmountIndex
        // The margin cell shows the result of NumberUtils.calcRealHoldAmount on holdAmount and the
        // unrealised amount, not holdAmount alone.
        val summary: BigDecimal = NumberUtils.calcRealHoldAmount(oldBtc, unReal)
        var mBTC: String = DecimalUtil.cutValueByPrecision(summary.toString(), ValuePrecision)
        val deposit: String = mContext.getString(R.string.contract_text_margin)
        bindItem(holder, R.id.tv_deposit, deposit, "$mBTC" + "BTC")

        //开仓均价
        val avgPrice: String = DecimalUtil.cutValueByPrecision(position?.avgPrice.toString(), PricePrecision)
        bindItem(holder, R.id.tv_avg_price, mContext.getString(R.string.contract_text_openAveragePrice) + "(" + position?.quoteSymbol + ")", avgPrice)
        //持仓量
        val tv_position: PositionITemView? = holder?.getView<PositionITemView>(R.id.tv_position_num)
        tv_position?.setTitle(mContext.getString(R.string.contract_text_positionNumber))
        // Both branches set the same volume text; only the tail colour differs by side.
        if (position?.side == "BUY") {
            tv_position?.setValue("" + position?.volume.toString())
            tv_position?.setTailValueColor(ColorUtil.getMainBgColorType(true))

        } else {
            tv_position?.setValue("" + position?.volume.toString())
            tv_position?.setTailValueColor(ColorUtil.getMainBgColorType(false))
        }

        //未实现盈亏
        val amountIndex: String = DecimalUtil.cutValueByPrecision(position?.unrealisedAmountIndex.toString(), ValuePrecision)
        if (!amountIndex.startsWith("-")) {
            val AmountIndex = "+$amountIndex"
        }
        // The unrealised cell joins the formatted amount with the return rate, for example
        // "0.0123(4.5%)".
        bindItem(holder, R.id.tv_unrealised_profit, mContext.getString(R.string.contract_text_unrealisedPNL) + "(" + mContext.getString(R.string.contract_text_returnRate) + "%)",
                "$amountIndex" + "(" + position?.unrealisedRateIndex.toString() + "%)")

        //价值
        var value: String = DecimalUtil.cutValueByPrecision(position?.priceValue.toString(), ValuePrecision)
        bindItem(holder, R.id.tv_price_value, mContext.getString(R.string.contract_text_value) + "(BTC)", "$value")
        //标记价格
        var marketPrice: String = DecimalUtil.cutValueByPrecision(position?.indexPrice.toString(), PricePrecision)
        bindItem(holder, R.id.tv_mark_price, mContext.getString(R.string.contract_text_markPrice) + "(" + position?.quoteSymbol + ")", marketPrice)
        //调整杠杆
        if (CoinManager.isContractMode()) {
            holder?.setText(R.id.btn_adjust_lever, mContext.getString(R.string.contract_action_editLever) + "(" + position?.leverageLevel + "x)")
        } else
            holder?.setText(R.id.btn_adjust_lever, mContext.getString(R.string.contract_limit_balance))
        // This runs after bindItem has filled the margin cell, so its tail value is always drawn
        // in main_blue whatever the side.
        holder?.getView<PositionITemView>(R.id.tv_deposit)?.setTailValueColor(ColorUtil.getColor(R.color.main_blue))
    }

    /**
     * Fills one PositionITemView cell, found by id in the holder, with a title and a value; when
     * the holder or the view is null, nothing is set.
     */
    private fun bindItem(holder: BaseViewHolder?, viewId: Int, title: String, value: String) {
        val v = holder?.getView<PositionITemView>(viewId)
        v?.setTitle(title)
        v?.setValue(value)
    }
}
