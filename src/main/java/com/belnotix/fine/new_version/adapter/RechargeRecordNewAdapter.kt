/*
 * Shows deposit cash-flow records, each with the destination address, creation time, a
 * plus-prefixed amount and a fixed inbound icon. addRecordData either replaces or appends a batch
 * of records and then redraws the list.
 */
package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.belnotix.fine.bean.fund.CashFlowBean.Finance
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RechargeRecordNewAdapter(data: MutableList<Finance>)
    : BaseQuickAdapter<Finance, BaseViewHolder>(R.layout.item_cashflow_com,data) {

    /**
     * With clear true, the new records replace the current ones. With false, they are added after
     * them. The list is refreshed in both cases.
     */
    fun addRecordData(records: MutableList<Finance>, clear: Boolean) {
        if (clear) data.clear()
        data.addAll(records)
        notifyDataSetChanged()

    }

    /**
     * 充值记录
     */
    override fun convert(helper: BaseViewHolder, item: Finance?) {
        if (item != null) {
            helper.setText(R.id.txt_to_address, item.addressTo)
            // createdAt is converted with toLong before formatting.
            helper.setText(R.id.tv_create_time, TimeFormatter.formatDateTime(item.createdAt.toLong()))
            // The amount goes through NumberUtils.scale with 4, then NumberUtils.format, and + is
            // always added in front.
            helper.setText(R.id.tv_amount,"+"+NumberUtils.format(NumberUtils.scale(item.amount, 4).toString()))
            helper.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner)
        }

    }
}
