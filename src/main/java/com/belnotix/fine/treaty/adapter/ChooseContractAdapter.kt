package com.belnotix.fine.treaty.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ContractBean
import com.belnotix.fine.manager.CoinManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The contracts to choose from, a row per pair: its contracts (up to three) side by side, a tap on one reported to
 * the item-child click listener.
 */
class ChooseContractAdapter(data: ArrayList<ArrayList<ContractBean>>) :
    BaseQuickAdapter<ArrayList<ContractBean>, BaseViewHolder>(R.layout.item_change_treaty, data) {

    override fun convert(helper: BaseViewHolder?, item: ArrayList<ContractBean>?) {
        // The pair's name comes from its first contract; an empty row shows "".
        helper?.setText(R.id.tv_pair, item?.firstOrNull()?.let { "${it.baseSymbol}${it.quoteSymbol}" } ?: "")
        listOf(R.id.tv_1st, R.id.tv_2nd, R.id.tv_3rd).forEachIndexed { index, id ->
            val contract = item?.getOrNull(index)
            // Slots beyond the row's contracts are gone; a row shows at most three contracts.
            helper?.setGone(id, contract != null)
            helper?.setText(id, CoinManager.getContractName(mContext, contract?.contractType, contract?.settleTime))
            // The click handler tells slots apart by view id, so tv_1st is contract 0 and so on.
            helper?.addOnClickListener(id)
        }
    }
}
