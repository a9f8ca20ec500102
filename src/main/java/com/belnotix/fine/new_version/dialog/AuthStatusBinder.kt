/*
 * Sets how two verification rows of a dialog look when it is bound. The user data is read through
 * a shared Ref holder at bind time, so the dialog shows whatever value the caller last placed in
 * that holder. Each row gets either a completed icon with blue text or an unfinished icon with
 * normal text. Views missing from the holder are skipped by the safe calls.
 */
package com.belnotix.fine.new_version.dialog

import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.new_version.utils.ColorUtil
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

internal class AuthStatusBinder(private val userInfo: Ref.ObjectRef<UserInfoData>) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {

        // Only an authLevel of exactly 1 counts as done; 0, 2 or any other value gets the
        // unfinished look.
        if(userInfo.element.authLevel== 1) {
            viewHolder?.getView<ImageView>(R.id.iv_realname_certification)?.let {
                it.setImageResource(R.mipmap.fiat_complete)
            }
            viewHolder?.getView<TextView>(R.id.tv_realname_certification)?.let {
                it.setTextColor(ColorUtil.getColor(R.color.main_blue))
            }
        } else {
            viewHolder?.getView<ImageView>(R.id.iv_realname_certification)?.let {
                it.setImageResource(R.mipmap.fiat_unfinished)
            }
            viewHolder?.getView<TextView>(R.id.tv_realname_certification)?.let {
                it.setTextColor(ColorUtil.getColor(R.color.normal_text_color))
            }
        }

        // Either flag alone is enough: googleStatus 0 with isOpenMobileCheck 1 still shows
        // completed, and only both flags unequal to 1 show unfinished.
        if(userInfo.element.googleStatus== 1|| userInfo.element.isOpenMobileCheck == 1) {
            viewHolder?.getView<ImageView>(R.id.iv_google)?.let {
                it.setImageResource(R.mipmap.fiat_complete)
            }
            viewHolder?.getView<TextView>(R.id.tv_google)?.let {
                it.setTextColor(ColorUtil.getColor(R.color.main_blue))
            }
        } else {
            viewHolder?.getView<ImageView>(R.id.iv_google)?.let {
                it.setImageResource(R.mipmap.fiat_unfinished)
            }
            viewHolder?.getView<TextView>(R.id.tv_google)?.let {
                it.setTextColor(ColorUtil.getColor(R.color.normal_text_color))
            }
        }

    }
}
