/*
 * Binds contract rows grouped by trading pair. A pair header and divider appear on the first row
 * of each run of equal base+quote symbols. Each row also shows the contract type, a precision-cut
 * last price and a colour chosen from the rise value.
 */
package com.belnotix.fine.new_version.adapter

import android.text.TextUtils

import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ContractBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectContractAdapter(var data: ArrayList<ContractBean>) : BaseQuickAdapter<ContractBean, BaseViewHolder>(R.layout.item_choose_contract,data) {

    val TAG: String = SelectContractAdapter::class.java.simpleName

    override fun convert(holder: BaseViewHolder?, bean: ContractBean?) {
        val symbol = "${bean?.baseSymbol}${bean?.quoteSymbol}"
        // setGone(id, true) makes the view visible, and the first row always starts a group.
        if (holder?.adapterPosition == 0){
            holder?.setGone(R.id.tv_contract_name,true)
            holder?.setGone(R.id.v_line_flag,true)
            holder?.setText(R.id.tv_contract_name,symbol)
        } else {
            // Show the pair header only where the pair differs from the previous row
            if (("${data[holder?.adapterPosition!! - 1].baseSymbol}${data[holder.adapterPosition - 1].quoteSymbol}") != symbol){
                holder?.setText(R.id.tv_contract_name,symbol)
                holder?.setGone(R.id.tv_contract_name,true)
                holder?.setGone(R.id.v_line_flag,true)
            } else {
                holder?.setGone(R.id.tv_contract_name,false)
                holder?.setGone(R.id.v_line_flag,false)
            }
        }
        holder?.setText(R.id.tv_contract_type, CoinManager.getContractType(mContext, bean?.id))
        // A null or empty closePrice shows "--"; otherwise the price is cut to pricePrecision, or
        // to 4 digits when that is null.
        holder?.setText(R.id.tv_market_price, if(TextUtils.isEmpty(bean?.closePrice)) "--" else DecimalUtil.cutValueByPrecision(bean?.closePrice!!,bean?.pricePrecision ?: 4))
        // A null rose counts as 0 and takes the non-falling colour; only a negative rose passes
        // false.
        val rose = bean?.rose ?: 0.0
        if (rose < 0){
            holder?.setTextColor(R.id.tv_market_price,ColorUtil.getMainBgColorType(false))
        } else {
            holder?.setTextColor(R.id.tv_market_price,ColorUtil.getMainBgColorType())
        }
    }
}
