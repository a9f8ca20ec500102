/*
 * Loads each payment method's icon from its address into the row's image view.
 */
package com.belnotix.fine.otc.adapter

import android.widget.ImageView
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCInitInfoBean
import com.belnotix.fine.utils.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The icons of the payment methods an advert takes, each described by its name.
 */
class OTCPayIconAdapter(data: ArrayList<OTCInitInfoBean.PaymentBean>?) :
    BaseQuickAdapter<OTCInitInfoBean.PaymentBean, BaseViewHolder>(R.layout.item_otc_pay_icon, data) {

    override fun convert(helper: BaseViewHolder, item: OTCInitInfoBean.PaymentBean) {
        val icon = helper.getView<ImageView>(R.id.iv_pay_icon)
        // The icon shows no text, so the method's title is set as its description for
        // accessibility services.
        icon.contentDescription = item.title
        ImageLoader.load(mContext, item.icon, icon)
    }
}
