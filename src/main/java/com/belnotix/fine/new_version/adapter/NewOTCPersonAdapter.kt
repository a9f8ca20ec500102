/*
 * Binds a user's OTC ads into trading rows. Each row shows the coin, the volume with the coin
 * name, a min–max limit prefixed with the currency symbol, and the unit price. The action button
 * is labelled with the opposite side of the ad. A click hands that row's ad to
 * listener.onAdSelected. Payment methods appear in a nested horizontal list, which is built from a
 * new OTCPayIconAdapter on every bind.
 */
package com.belnotix.fine.new_version.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCInitInfoBean
import com.belnotix.fine.bean.PersonAdsBean
import com.belnotix.fine.manager.NetConfig
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.NewOTCAdsListener
import com.belnotix.fine.otc.adapter.OTCPayIconAdapter
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList

/**
 * 功能描述: OTC 个人广告
 */
class NewOTCPersonAdapter(data: ArrayList<PersonAdsBean.AdList>?, var listener: NewOTCAdsListener) :
    BaseQuickAdapter<PersonAdsBean.AdList, BaseViewHolder>(R.layout.item_otc_trading, data) {

    override fun convert(helper: BaseViewHolder, fillItem: PersonAdsBean.AdList?) {
        bindAd(helper, fillItem)
    }

    /**
     * 填充 广告
     */
    private fun bindAd(helper: BaseViewHolder?, adListItem: PersonAdsBean.AdList?) {

        helper?.setText(R.id.item_otc_user_nick,adListItem?.coin)

        helper?.setText(R.id.item_otc_value_content,NumberUtils.format(adListItem?.volume.toString())+" "+adListItem?.coin)

        // With currency symbol S and formatted bounds 100 and 500, the text reads "S100-S500".
        helper?.setText(R.id.item_otc_limit_content,NetConfig.getCurrencySymbol()+NumberUtils.format(adListItem?.minTrade)+"-"+NetConfig.getCurrencySymbol()+NumberUtils.format(adListItem?.maxTrade))

        helper?.setText(R.id.item_otc_unit_price,NumberUtils.format(adListItem?.price).toString())

        // The viewer trades against the ad, so a BUY ad offers to sell. Any side other than
        // exactly "BUY", including null, gets the buy label.
        if (adListItem?.side=="BUY"){
            helper?.getView<CommonlyUsedButton>(R.id.item_otc_buy_submit_btn)?.setContent(
                mContext.getString(
                    R.string.otc_action_sell
                )
            )
        }else{
            helper?.getView<CommonlyUsedButton>(R.id.item_otc_buy_submit_btn)?.setContent(
                mContext.getString(
                    R.string.otc_action_buy
                )
            )
        }
        helper?.getView<CommonlyUsedButton>(R.id.item_otc_buy_submit_btn)?.setShowBorder(true)
        // A new listener is set on every bind, so a recycled row's button always refers to the ad
        // it currently shows.
        helper?.getView<CommonlyUsedButton>(R.id.item_otc_buy_submit_btn)?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                if (listener != null) {
                    listener.onAdSelected(adListItem!!)
                }
            }
        })
        // A null payments list becomes an empty list before it reaches the icon adapter.
        val payArray:ArrayList<OTCInitInfoBean.PaymentBean>? = adListItem?.payments?: ArrayList<OTCInitInfoBean.PaymentBean>()

        val payIconAdapter=OTCPayIconAdapter(payArray)
        // A new layout manager and adapter are attached each time, so the nested icon list is
        // rebuilt whenever the row is rebound.
        helper?.getView<RecyclerView>(R.id.item_otc_pay_type_list)?.layoutManager= LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        helper?.getView<RecyclerView>(R.id.item_otc_pay_type_list)?.adapter=payIconAdapter
    }
}
