/*
 * Sets the icon and text colour of two status rows, each shown as complete (fiat_complete, main
 * blue) or unfinished (fiat_unfinished, normal text colour). Both rows depend on the nickname
 * returned by the provider, which is read afresh on each check; the second row also depends on
 * hasCollect.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.new_version.utils.ColorUtil
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

class MoneyStatusBinder(
    private val context: Context,
    private val userInfoProvider: () -> UserInfoData,
    private val hasCollect: Boolean
) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {
        // The first row's label is replaced with the nickname string resource before its colour is
        // set.
        viewHolder?.setText(R.id.tv_money_password, context.getString(R.string.nickname))
        // An empty nickname marks the first row unfinished; any other nickname marks it complete.
        if (userInfoProvider.invoke().nickName.isEmpty()) {
            viewHolder?.getView<ImageView>(R.id.iv_money_password)?.setImageResource(R.mipmap.fiat_unfinished)
            viewHolder?.getView<TextView>(R.id.tv_money_password)?.setTextColor(ColorUtil.getColor(R.color.normal_text_color))

        } else {
            viewHolder?.getView<ImageView>(R.id.iv_money_password)?.setImageResource(R.mipmap.fiat_complete)
            viewHolder?.getView<TextView>(R.id.tv_money_password)?.setTextColor(ColorUtil.getColor(R.color.main_blue))
        }
        // The second row works the other way: a non-empty nickname makes it unfinished whatever
        // hasCollect is.
        if (userInfoProvider.invoke().nickName.isNotEmpty()) {
            viewHolder?.getView<ImageView>(R.id.iv_collect_money)?.setImageResource(R.mipmap.fiat_unfinished)
            viewHolder?.getView<TextView>(R.id.tv_collect_money)?.setTextColor(
                ColorUtil.getColor(
                    R.color.normal_text_color
                )
            )
        } else {
            // With an empty nickname, a true hasCollect gives unfinished and a false one gives
            // complete, so the second row is complete only for an empty nickname with no
            // collection.
            if (hasCollect) {
                viewHolder?.getView<ImageView>(R.id.iv_collect_money)?.setImageResource(R.mipmap.fiat_unfinished)
                viewHolder?.getView<TextView>(R.id.tv_collect_money)?.setTextColor(
                    ColorUtil.getColor(
                        R.color.normal_text_color
                    )
                )
            } else {
                viewHolder?.getView<ImageView>(R.id.iv_collect_money)?.setImageResource(R.mipmap.fiat_complete)
                viewHolder?.getView<TextView>(R.id.tv_collect_money)?.setTextColor(ColorUtil.getColor(R.color.main_blue))
            }
        }
    }
}
