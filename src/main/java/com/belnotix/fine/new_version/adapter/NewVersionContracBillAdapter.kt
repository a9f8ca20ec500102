/*
 * Fills one contract bill row per cash-flow transaction: scene text, amount with a fixed " BTC"
 * suffix, time, address and resulting account balance.
 */
package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ContractCashFlowBean
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldebex.news.util.DateUtils

class NewVersionContracBillAdapter(list: ArrayList<ContractCashFlowBean.Transactions>?) : BaseQuickAdapter<ContractCashFlowBean.Transactions, BaseViewHolder>(R.layout.item_contract_bill, list) {
    var data: ArrayList<ContractCashFlowBean.Transactions>? = list

    override fun convert(helper: BaseViewHolder?, item: ContractCashFlowBean.Transactions?) {
        helper?.setText(R.id.tv_credit, item?.sceneStr)
        helper?.setText(R.id.tv_lock_balance, NumberUtils.format(item?.amountStr.toString()) + " BTC")
        // A missing ctimeL falls back to 0L, so that row shows the formatted epoch instead of
        // being left blank.
        helper?.setText(R.id.tv_normal_balance, DateUtils.longToString("yyyy-MM-dd HH:mm:ss", item?.ctimeL?:0L))
        helper?.setText(R.id.tv_lock_right_content, item?.address)
        helper?.setText(R.id.tv_equivalent_content, NumberUtils.format(item?.accountBalance.toString()))
    }
}
