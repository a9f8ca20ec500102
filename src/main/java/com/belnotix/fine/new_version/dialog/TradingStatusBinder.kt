/*
 * Binds a trading-status dialog from a status code, an optional message and the user's profile. It
 * hides rows by status and replaces the content text only when a message is given. It then marks
 * three checklist items as complete or unfinished by swapping the icon and the text colour:
 * nickname, mobile-or-Google check, and real-name level.
 */
package com.belnotix.fine.new_version.dialog

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.new_version.utils.ColorUtil
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

internal class TradingStatusBinder : DialogBindListener {

    private val status: Int
    private val content: String?
    private val userInfo: UserInfoData

    constructor(status: Int, content: String?, userInfo: UserInfoData) {
        this.status = status
        this.content = content
        this.userInfo = userInfo
    }

    override fun bindView(viewHolder: BindViewHolder?) {
        // hide the rows that do not apply to this status
        if (status != 1) {
            viewHolder?.setVisibility(R.id.ll_nick_layout, false)
            // Status 1 keeps both rows, -1 keeps only the real-name row, and any other value, such
            // as 0, hides both.
            if (status != -1) {
                viewHolder?.setVisibility(R.id.ll_trading_real_layout, false)
            }
        }
        // A null or empty message keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(content)) {
            viewHolder?.setText(R.id.tv_trading_content, content)
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing nickname counts as unfinished.
        if (TextUtils.isEmpty(userInfo?.nickName)) {
            viewHolder?.getView<ImageView>(R.id.iv_nickname)?.setImageResource(R.mipmap.fiat_unfinished)
            viewHolder?.getView<TextView>(R.id.tv_nickname)?.setTextColor(
                ColorUtil.getColor(R.color.normal_text_color)
            )

        } else {
            viewHolder?.getView<ImageView>(R.id.iv_nickname)?.setImageResource(R.mipmap.fiat_complete)
            viewHolder?.getView<TextView>(R.id.tv_nickname)?.setTextColor(
                ColorUtil.getColor(R.color.main_blue)
            )
        }

        // Either the mobile check or the Google status equal to 1 is enough to mark this item
        // complete. For example, isOpenMobileCheck 0 with googleStatus 1 still shows the blue
        // completed state.
        if (userInfo?.isOpenMobileCheck == 1 || userInfo?.googleStatus == 1) {
            viewHolder?.getView<ImageView>(R.id.iv_google)?.setImageResource(R.mipmap.fiat_complete)
            viewHolder?.getView<TextView>(R.id.tv_google)?.setTextColor(
                ColorUtil.getColor(R.color.main_blue)
            )

        } else {
            viewHolder?.getView<ImageView>(R.id.iv_google)?.setImageResource(R.mipmap.fiat_unfinished)
            viewHolder?.getView<TextView>(R.id.tv_google)?.setTextColor(
                ColorUtil.getColor(R.color.normal_text_color)
            )

        }

        // Only an authLevel of exactly 1 counts as complete, so any other level, including higher
        // ones, shows as unfinished.
        if (userInfo?.authLevel == 1) {
            viewHolder?.getView<ImageView>(R.id.iv_realname_certification)
                ?.setImageResource(R.mipmap.fiat_complete)
            viewHolder?.getView<TextView>(R.id.tv_realname_certification)?.setTextColor(
                ColorUtil.getColor(R.color.main_blue)
            )

        } else {
            viewHolder?.getView<ImageView>(R.id.iv_realname_certification)
                ?.setImageResource(R.mipmap.fiat_unfinished)
            viewHolder?.getView<TextView>(R.id.tv_realname_certification)?.setTextColor(
                ColorUtil.getColor(R.color.normal_text_color)
            )
        }
    }

}
