package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.trade.Order
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The user's spot orders that ended: the rows of the open orders, with how each ended in place of the cancel button.
 */
class HistoryEntrustAdapter(data: ArrayList<Order>) : CurrentEntrustAdapter(data) {

    override fun convert(helper: BaseViewHolder, item: Order) {
        super.convert(helper, item)
        // Ended orders can't be cancelled, so the inherited cancel button is hidden.
        helper.setGone(R.id.tv_cancel, false)
        // Only 2, 3, 4 and 6 have their own text; every other status shows the open-order text.
        helper.setText(R.id.tv_status, mContext.getString(when (item.status) {
            2 -> R.string.entrust_status_filled
            3 -> R.string.entrust_status_partFilled
            4 -> R.string.filter_otc_cancel
            6 -> R.string.entrust_status_expired
            else -> R.string.entrust_status_open
        }))
    }
}
