/*
 * Binds one invitation record per row: a background that alternates by position, the contact shown
 * as the mobile number or, when that is empty, the email, the invitation time formatted through
 * TimeUtil, and a validity flag.
 */
package com.belnotix.fine.new_version.adapter

import android.support.v4.content.ContextCompat
import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.InvitePowerRecordBean as InvitationRecordBean
import com.belnotix.fine.new_version.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 邀请记录适配器
 */
class InvitationRecordAdapter(list: MutableList<InvitationRecordBean.Detail>?) :
        BaseQuickAdapter<InvitationRecordBean.Detail, BaseViewHolder>(R.layout.item_invitation_record, list) {
    override fun convert(holder: BaseViewHolder, item: InvitationRecordBean.Detail?) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, detail: InvitationRecordBean.Detail?) {
        detail?.let {
            // Even adapter positions get the white_translate_valid shade and odd ones get
            // white_translate, which gives striped rows.
            if (helper.adapterPosition % 2 == 0) {
                helper.setBackgroundColor(R.id.item_record, ContextCompat.getColor(mContext, R.color.white_translate_valid))
            } else {
                helper.setBackgroundColor(R.id.item_record, ContextCompat.getColor(mContext, R.color.white_translate))
            }
            // The mobile number is used when it is not empty; the email is only the fallback.
            if (it.mobileNumber.isNotEmpty()) {
                helper.setText(R.id.invitation_phone, it.mobileNumber)
            } else {
                helper.setText(R.id.invitation_phone, it.email)
            }
            helper.setText(R.id.invitation_time, TimeUtil.instance.getFormatDateM(it.invitationTime))
            // Only available equal to 0 shows 否 in white; any other value, negatives included,
            // shows 是 in the invitation_rules_bg colour.
            if (it.available == 0) {
                helper.setText(R.id.invitation_valid, "否")
                helper.setTextColor(R.id.invitation_valid, ContextCompat.getColor(mContext, R.color.white))
            } else {
                helper.setText(R.id.invitation_valid, "是")
                helper.setTextColor(R.id.invitation_valid, ContextCompat.getColor(mContext, R.color.invitation_rules_bg))
            }
        }
    }
}
