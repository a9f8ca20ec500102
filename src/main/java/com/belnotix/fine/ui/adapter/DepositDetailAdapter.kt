/*
 * Binds each deposit record of a coin to a list row, showing a plus-signed amount, a formatted
 * time and the transaction id.
 */
package com.belnotix.fine.ui.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A coin's deposits: the amount, when it came and its chain transaction.
 */
class DepositDetailAdapter(data: ArrayList<CashFlowBean.Finance>) :
    BaseQuickAdapter<CashFlowBean.Finance, BaseViewHolder>(R.layout.item_deposit_detail, data) {
    override fun convert(helper: BaseViewHolder, item: CashFlowBean.Finance?) {
        // A null item leaves the row as it is.
        item ?: return
        // Deposits are incoming, so the amount is shown with a leading "+".
        helper.setText(R.id.tv_amount, "+${item.amount}")
        // createdAt is converted to a Long before it is formatted.
        helper.setText(R.id.tv_time, TimeFormatter.formatDateTime(item.createdAt.toLong()))
        helper.setText(R.id.tv_txid, item.txid)
    }
}
