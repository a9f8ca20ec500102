package com.belnotix.fine.otc.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCMyAssetBean
import com.belnotix.fine.manager.PublicInfoManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The cards of the user's accounts: each one's name and total, masked while the assets are hidden (the eye).
 */
class OTCMyAssetHeatAdapter(data: ArrayList<OTCMyAssetBean>) :
    BaseQuickAdapter<OTCMyAssetBean, BaseViewHolder>(R.layout.item_otc_my_asset_heat, data) {

    override fun convert(helper: BaseViewHolder, item: OTCMyAssetBean) {
        helper.setText(R.id.tv_account_name, item.title)
        // The hidden flag is read at bind time, so rows change only when rebound. The mask omits
        // the symbol and hides the total's length.
        helper.setText(R.id.tv_account_total,
            if (PublicInfoManager.instance.isAssetsHidden) "********" else "${item.totalBalance} ${item.totalBalanceSymbol}")
    }
}
