/*
 * Fills one row of an OTC advert list per bound item. Amounts and prices are truncated to decimal
 * scales from PublicInfoManager: the volume uses the scale of the mutable coin field, and the
 * limit and price use the scale of the advert's payCoin. Click handlers are reattached on every
 * bind, so each closure captures the item it was bound with. Taps on the button go to listener,
 * and taps on the header or nickname open dealer info. A nested horizontal list shows the advert's
 * payment icons.
 */
package com.belnotix.fine.new_version.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCCommdityBean
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.otc.activity.DealerInfoActivity
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.OTCAdvertisingListener
import com.belnotix.fine.otc.adapter.OTCPayIconAdapter
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NewOTCTradingAdapter(list: ArrayList<OTCCommdityBean.AdvertListBean>?, var coin: String, var listener: OTCAdvertisingListener)
    : BaseQuickAdapter<OTCCommdityBean.AdvertListBean, BaseViewHolder>(R.layout.item_otc_trading, list) {



    /**
     * Only later binds read the new coin, so rows already on screen keep the old name and scale
     * until they are rebound.
     */
    fun setCoinName(coinName: String) {
        this.coin = coinName
    }

    override fun convert(helper: BaseViewHolder?, item: OTCCommdityBean.AdvertListBean?) {
        // The header shows the nickname's first character, so a non-null nickname must not be
        // empty.
        helper?.setText(R.id.fl_header, item?.otcNickName?.substring(0, 1))
        helper?.setText(R.id.item_otc_user_nick, item?.otcNickName)
        helper?.setText(R.id.item_otc_user_credit, item?.completeOrders.toString())
        // Shows 100 × (1 − creditGrade) at scale 0 with a percent sign; for example, a creditGrade
        // of "0.2" gives 80.0 and displays as "80%". A null item or creditGrade throws here.
        helper?.setText(R.id.item_otc_user_volume, ("${NumberUtils.truncate((100 * (1 - item?.creditGrade!!.toDouble())).toString(), 0)}%"))
        helper?.setText(R.id.item_otc_value_content, NumberUtils.truncate(NumberUtils.showSNormal(item?.volumeBalance.toString()), PublicInfoManager.instance.getKlineScale(coin)).toString() + coin)
        // A null payCoin is looked up as an empty key.
        val payScale = PublicInfoManager.instance.getKlineScale(item?.payCoin.orEmpty())
        // Limit reads as "<symbol>min-<symbol>max", both truncated to the fiat currency's scale; a null
        // symbol prints as "null".
        helper?.setText(R.id.item_otc_limit_content,
                item?.paySymbol +
                        NumberUtils.truncate(NumberUtils.showSNormal(item?.minTrade.toString()), payScale).toString() + "-" + item?.paySymbol +
                        NumberUtils.truncate(NumberUtils.showSNormal(item?.maxTrade.toString()), payScale).toString())
        helper?.setText(R.id.item_otc_unit_price, NumberUtils.truncate(NumberUtils.showSNormal(item?.price), payScale).toString())
        // The label is the opposite of the advert's side. A BUY advert gets the sell label, and
        // any other side, including null, gets the buy label.
        if (item?.side == "BUY") {
            helper?.getView<CommonlyUsedButton>(R.id.item_otc_buy_submit_btn)?.content = mContext.getString(R.string.otc_action_sell)
        } else {
            helper?.getView<CommonlyUsedButton>(R.id.item_otc_buy_submit_btn)?.content = mContext.getString(R.string.otc_action_buy)
        }

        // Only loginStatus 1 shows the online dot; any other value, or a null item, shows offline.
        if (item!=null&&item.loginStatus == 1) {
            helper?.setImageDrawable(R.id.login_online, ContextCompat.getDrawable(mContext, R.drawable.bg_login_cri))
        } else {
            helper?.setImageDrawable(R.id.login_online, ContextCompat.getDrawable(mContext, R.drawable.bg_login_offline))
        }
        helper?.getView<CommonlyUsedButton>(R.id.item_otc_buy_submit_btn)?.setShowBorder(true)
        helper?.getView<CommonlyUsedButton>(R.id.item_otc_buy_submit_btn)?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                if (listener != null) {
                    // The item is dereferenced at click time, so a null bound item throws on tap.
                    listener.onSubmitClick(item!!)
                }
            }
        })
        helper?.getView<TextView>(R.id.fl_header)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                DealerInfoActivity.enter2(mContext, item!!.userId)
            }
        })
        helper?.getView<TextView>(R.id.item_otc_user_nick)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                DealerInfoActivity.enter2(mContext, item!!.userId)
            }
        })
        // A new icon adapter and layout manager are created on every bind, replacing the previous
        // ones on the recycled view.
        val adapter = OTCPayIconAdapter(item?.payments)
        helper?.getView<RecyclerView>(R.id.item_otc_pay_type_list)?.layoutManager = LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false)
        helper?.getView<RecyclerView>(R.id.item_otc_pay_type_list)?.adapter = adapter
    }

}
