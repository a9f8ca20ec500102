/*
 * Binds a two-item verification checklist into a layout whose ids are reused: the money-password
 * row is relabelled as nickname and the collect-money row as verification. Each row's icon and
 * text colour then show whether the user in the shared reference meets that item.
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
import kotlin.jvm.internal.Ref

internal class VerifyStatusBinder : DialogBindListener {

    private val context: Context
    /**
     * Holds a Ref.ObjectRef rather than the data itself, so bindView reads whatever element the
     * reference holds at bind time, not at construction.
     */
    private val userInfoRef: Ref.ObjectRef<UserInfoData>

    constructor(context: Context, userInfoRef: Ref.ObjectRef<UserInfoData>) {
        this.context = context
        this.userInfoRef = userInfoRef
    }

    override fun bindView(viewHolder: BindViewHolder?) {
        viewHolder?.setText(R.id.tv_money_password, context.getString(R.string.nickname))
        viewHolder?.setText(R.id.tv_collect_money, context.getString(R.string.title_verify))
        // The element must be set before binding, or the assertion throws. An empty nickname marks
        // the row unfinished.
        if (userInfoRef.element!!.nickName.isEmpty()) {
            viewHolder?.getView<ImageView>(R.id.iv_money_password)?.setImageResource(R.mipmap.fiat_unfinished)
            viewHolder?.getView<TextView>(R.id.tv_money_password)?.setTextColor(
                ColorUtil.getColor(R.color.normal_text_color)
            )
        } else {
            viewHolder?.getView<ImageView>(R.id.iv_money_password)?.setImageResource(R.mipmap.fiat_complete)
            viewHolder?.getView<TextView>(R.id.tv_money_password)?.setTextColor(
                ColorUtil.getColor(R.color.main_blue)
            )

        }
        // As in the trading dialog, only an authLevel of 1 shows verification as complete.
        if (userInfoRef.element!!.authLevel != 1) {
            viewHolder?.getView<ImageView>(R.id.iv_collect_money)?.setImageResource(R.mipmap.fiat_unfinished)
            viewHolder?.getView<TextView>(R.id.tv_collect_money)?.setTextColor(
                ColorUtil.getColor(R.color.normal_text_color)
            )

        } else {
            viewHolder?.getView<ImageView>(R.id.iv_collect_money)?.setImageResource(R.mipmap.fiat_complete)
            viewHolder?.getView<TextView>(R.id.tv_collect_money)?.setTextColor(
                ColorUtil.getColor(R.color.main_blue)
            )
        }
    }


}
