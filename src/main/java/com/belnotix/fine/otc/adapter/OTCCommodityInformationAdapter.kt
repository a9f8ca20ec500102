/*
 * Binds each OTC advert row: avatar, online flag, nickname, trade count with credit percentage,
 * volume, trade limits, unit price and the action button. The constructor's coin labels the
 * volume, and each advert's payCoin labels the limits and price. Button taps are registered for
 * the host's child-click handling.
 */
package com.belnotix.fine.otc.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCCommdityBean
import com.belnotix.fine.utils.ImageLoader
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class OTCCommodityInformationAdapter(list: ArrayList<OTCCommdityBean.AdvertListBean>?, var coin: String) : BaseQuickAdapter<OTCCommdityBean.AdvertListBean, BaseViewHolder>(R.layout.item_otc_commodity_information_adapter, list) {
    override fun convert(holder: BaseViewHolder?, bean: OTCCommdityBean.AdvertListBean?) {
        ImageLoader.load(mContext, bean?.imageUrl, holder?.getView<ImageView>(R.id.item_otc_user_image_url))
        // The online icon's visibility flag is true only when loginStatus equals 1.
        holder?.setGone(R.id.iv_user_onlive, bean?.loginStatus == 1)
        holder?.setText(R.id.item_otc_user_nick, bean?.otcNickName)//昵称
        // Credit shows (1 - creditGrade) × 100 rounded to a whole number, so a creditGrade of 0.05
        // prints 95%. creditGrade must be non-null.
        holder?.setText(R.id.item_otc_user_credit, mContext.getString(R.string.otc_deal) + bean?.completeOrders + " |  " + mContext.getString(R.string.otc_credit) + (NumberUtils.scale((1 - bean?.creditGrade!!).times(100).toString(), 0)) + "%")//成交次数 + 信用等级
        holder?.setText(R.id.item_otc_value_content, NumberUtils.format(bean?.volumeBalance.toString()) + " " + coin)//市值
        holder?.setText(R.id.item_otc_limit_content, NumberUtils.format(bean?.minTrade.toString()) + "-" + NumberUtils.format(bean?.maxTrade.toString()) + " " + bean?.payCoin)//限制费用
        holder?.setText(R.id.item_otc_unit_price, "${NumberUtils.format(bean?.price)} ${bean?.payCoin}")//单价
        holder?.setText(R.id.item_otc_buy_submit_btn, bean?.sideText)
        holder?.addOnClickListener(R.id.item_otc_buy_submit_btn)

        val adapter = OTCPayIconAdapter(bean?.payments)//支付类型列表
        // A new horizontal layout manager and a new OTCPayIconAdapter are set on every bind, so
        // recycled rows show only the current advert's payment icons.
        holder?.getView<RecyclerView>(R.id.item_otc_pay_type_list)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        holder?.getView<RecyclerView>(R.id.item_otc_pay_type_list)?.adapter = adapter
    }
}
