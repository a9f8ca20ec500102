/*
 * Shows a list of internal transfer records and marks each one as incoming or outgoing by
 * comparing its inUserId with inuserid. The owner must set inuserid before rows are bound. Records
 * come in through addRecordData, which redraws the whole list after each call.
 */
package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class InnerTransferRecordNewAdapter(data: List<CashFlowwithdraw.Finance>) : BaseQuickAdapter<CashFlowwithdraw.Finance, BaseViewHolder>(R.layout.item_cashflow_com, data) {
    /**
     * Defaults to 0, so until it is set, only records whose inUserId is 0 show as incoming.
     */
    internal var inuserid=0
    fun addRecordData(records: List<CashFlowwithdraw.Finance>, clear: Boolean) {
        // Pass clear as true to replace the list, for example on refresh, and false to append a
        // further page to the current rows.
        if (clear) {
            data.clear()
        }
        data.addAll(records)
        notifyDataSetChanged()
    }



    override fun convert(helper: BaseViewHolder, item: CashFlowwithdraw.Finance?) {
        if (item != null) {
            // A matching id means the money came in, shown with a "+" sign and the inner icon. Any
            // other id is shown as money going out, with a "-" sign. In both cases the amount goes
            // through NumberUtils.scale with 4 before formatting.
            if (inuserid==(item.inUserId)){
                helper.setText(R.id.type,mContext.getString(R.string.Transfer_to_the_venue))
                helper.setImageResource(R.id.transaction_img,R.mipmap.img_from_inner)
               helper. setText(R.id.amount,"+" + NumberUtils.format(NumberUtils.scale(item.amount, 4).toString()))
            }else{
                helper.setText(R.id.type,mContext.getString(R.string.Transfer_out_of_the_field))
                helper.setImageResource(R.id.transaction_img,R.mipmap.img_out_arrow)
                helper.setText(R.id.amount,
                    "-" + NumberUtils.format(NumberUtils.scale(item.amount, 4).toString()))
            }
            helper.setText(R.id.time, TimeFormatter.formatDateTime(item.createTime.toLong()))
        }
    }
}
