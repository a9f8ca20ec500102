/*
 * Binds invitation benefit records into rows with alternating background colors. Each row shows
 * the invitee's contact, the invitation time, and a 是 or 否 marker taken from the available field.
 */
package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.InvitePowerRecordBean.Detail
import com.belnotix.fine.new_version.utils.TimeUtil
import com.belnotix.fine.new_version.utils.ColorUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 权益记录
 */
class PowerRecordAdapter(data: MutableList<Detail>?)
    : BaseQuickAdapter<Detail, BaseViewHolder>(R.layout.item_invite_power_record,data) {

    override fun convert(helper: BaseViewHolder, item: Detail?) {

        item?.let { detail ->
            if (helper.adapterPosition % 2 == 0) {
                // Even adapter positions get white and odd ones the record background, so position
                // 0 is white, 1 is shaded and 2 is white again.
                helper.setBackgroundColor(R.id.ll_power, ColorUtil.getColor(R.color.white))
            } else {
                helper.setBackgroundColor(R.id.ll_power, ColorUtil.getColor(R.color.power_record_bg))
            }

            // The mobile number is shown when it is not empty. Otherwise the email is shown, even
            // if the email is empty too.
            if (detail.mobileNumber.isNotEmpty()) {
                helper.setText(R.id.invitees_power, detail.mobileNumber)
            } else {
                helper.setText(R.id.invitees_power, detail.email)
            }

            helper.setText(R.id.invitees_power_time, TimeUtil.instance.getFormatDateM(detail.invitationTime))
            // Only an available value of exactly 0 shows 否. Any other value, including a negative
            // one, shows 是 in the title color.
            if (detail.available == 0) {
                helper.setText(R.id.invitees_power_real, "否")
                helper.setTextColor(R.id.invitees_power_real, ColorUtil.getColor(R.color.account_available_text))
            } else {
                helper.setText(R.id.invitees_power_real, "是")
                helper.setTextColor(R.id.invitees_power_real, ColorUtil.getColor(R.color.power_record_title))
            }
        }
    }
}
