/*
 * Shows outgoing withdrawal records in the same item_cashflow_com rows, with the destination
 * address as the label and a minus-signed amount. addRecordData replaces or appends records and
 * refreshes the whole list.
 */
package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WithdrawRecordNewAdapter(data: MutableList<CashFlowwithdraw.Finance>) :
    BaseQuickAdapter<CashFlowwithdraw.Finance, BaseViewHolder>(R.layout.item_cashflow_com, data) {

    /**
     * 添加记录数据
     */
    fun addRecordData(records: MutableList<CashFlowwithdraw.Finance>, clear: Boolean) {
        if (clear) data.clear()
        data.addAll(records)
        notifyDataSetChanged()
    }



    override fun convert(helper: BaseViewHolder, finance: CashFlowwithdraw.Finance?) {
        if (finance  != null) {
            // The label is the raw addressTo value, not a localized string.
            helper.setText(
                R.id.transaction_code, finance.addressTo
            )
            // This record type reads createdAt for its timestamp.
            helper.setText(R.id.transaction_time, TimeFormatter.formatDateTime(finance.createdAt.toLong()))
            // The minus prefix and the out-arrow icon mark the row as outgoing. The amount goes
            // through scale with 4 and then format.
            helper.setText(R.id.transaction_num, "-"+NumberUtils.format(NumberUtils.scale(finance.amount, 4).toString()))
            helper.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow)
        }
    }
}
