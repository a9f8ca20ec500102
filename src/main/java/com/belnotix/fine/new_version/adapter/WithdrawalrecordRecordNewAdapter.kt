/*
 * Lists withdrawbean.Finance records in item_cashflow_com rows. Each row gets the same fixed
 * withdraw label and icon, plus its own time and amount. addRecordData replaces or appends records
 * and redraws the whole list.
 */
package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.belnotix.fine.bean.fund.withdrawbean
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WithdrawalrecordRecordNewAdapter(data: MutableList<withdrawbean.Finance>) :
    BaseQuickAdapter<withdrawbean.Finance, BaseViewHolder>(R.layout.item_cashflow_com, data) {

    /**
     * 添加记录数据
     */
    fun addRecordData(records: MutableList<withdrawbean.Finance>, clear: Boolean) {
        if (clear) data.clear()
        data.addAll(records)
        notifyDataSetChanged()
    }

    internal var inuserid:Int = 0

    override fun convert(helper: BaseViewHolder, finance: withdrawbean.Finance?) {
        if (finance  != null) {
            // Every row gets this same label; nothing in the record selects it.
            helper.setText(
                R.id.transaction_code, mContext.getString(R.string.wallet_Withdrawal_withdraw)
            )
            helper.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner)
            helper.setText(R.id.transaction_time, TimeFormatter.formatDateTime(finance.createTime.toLong()))
            // amount is turned into a String before NumberUtils.scale with 4, then formatted and
            // shown with a plus sign.
            helper.setText(R.id.transaction_num, "+"+NumberUtils.format(NumberUtils.scale(finance.amount.toString(), 4).toString()))
        }
    }
}
