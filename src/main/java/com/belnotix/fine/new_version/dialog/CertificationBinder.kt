/*
 * Fills a TDialog's certification layout: it hides the nickname and phone rows whose status is 0,
 * then writes a one-line summary built from the feature bean's two certification amounts.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import com.belnotix.fine.R
import com.belnotix.fine.bean.FeatureBean
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

internal class CertificationBinder : DialogBindListener {

    private val nickStatus: Int
    private val phoneStatus: Int
    private val context: Context
    private val bean: FeatureBean

    constructor(nickStatus: Int, phoneStatus: Int, context: Context, bean: FeatureBean) : super() {
        this.nickStatus = nickStatus
        this.phoneStatus = phoneStatus
        this.context = context
        this.bean = bean
    }

    /**
     * Every view call is null-safe, so a null holder leaves the dialog untouched.
     */
    override fun bindView(viewHolder: BindViewHolder?) {

        // hide the nickname / phone rows when their status is 0
        if (nickStatus == 0) {
            viewHolder?.setVisibility(R.id.ll_nick_view, false)
            viewHolder?.setVisibility(R.id.ll_nick_layout, false)
        }
        if (phoneStatus == 0) {
            viewHolder?.setVisibility(R.id.ll_phone_view, false)
            viewHolder?.setVisibility(R.id.ll_phone_layout, false)
        }
        // The text is the base-tips string, the base amount and "BTC；", then the real-tips string,
        // the senior amount and "BTC". For example, amounts 0.5 and 2 give "<base
        // tips>0.5BTC；<real tips>2BTC".
        val stringBuilder = StringBuilder()
        stringBuilder.append(context.getString(R.string.withdraw_base_real_tips)).append(bean.baseCertification)
            .append("BTC；").append(context.getString(R.string.withdraw_real_tips)).append(bean.seniorCertification)
            .append("BTC")
        viewHolder?.setText(R.id.certification, stringBuilder.toString())
    }
}
