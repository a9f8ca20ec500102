/*
 * Binds invitation benefit details into rows that show a title, a total and a valid total, and
 * colors the valid total by whether it is above zero. When isCreateNote is 1, the last row gets a
 * help icon to the right of its title and extra right padding chosen by screen density. Tapping
 * that row then opens a confirm dialog with team info text. Taps on other rows do nothing.
 */
package com.belnotix.fine.new_version.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.InvitePowerInfoBean.Detail
import com.belnotix.fine.otc.dialog.DialogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 邀请权益适配器
 * @property isCreateNote Int?
 */
class PowerInfoAdapter(private var isCreateNote: Int?, list: MutableList<Detail>?)
    : BaseQuickAdapter<Detail, BaseViewHolder>(R.layout.item_invition_power_info,list) {

    override fun convert(helper: BaseViewHolder, item: Detail?) {

        item?.let { detail ->
            helper.setText(R.id.invitation_power_level, detail.title)
            helper.setText(R.id.invitation_power_number,detail.total.toString())
            helper.setText(R.id.invitation_power_effective_number, detail.validTotal.toString())

            // A valid total of zero or less falls to the white color.
            if (detail.validTotal > 0) {
                helper.setTextColor(R.id.invitation_power_effective_number, ContextCompat.getColor(mContext,R.color.invitation_rules_bg));
            } else {
                helper.setTextColor(R.id.invitation_power_effective_number, ContextCompat.getColor(mContext,R.color.white));
            }

            /**
             * isCreateNote 为 1 且为最后一排时，需要显示右边图片
             */
            if (isCreateNote == 1 && helper.adapterPosition == mData.size - 1) {
                // The icon is added only in this branch, and nothing here removes it again.
                val mDrawable = mContext.getDrawable(R.mipmap.ico_help_white)
                val tvLevel = helper.itemView.findViewById<TextView>(R.id.invitation_power_level)
                // The drawable goes in the right slot, sized to its own intrinsic bounds.
                tvLevel.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    mDrawable,
                    null
                )

                // Only a density of exactly 420 dpi gets dp_70 of right padding. Every other
                // density, even one close to it, gets dp_50.
                when( tvLevel.context.resources.displayMetrics.densityDpi){
                    420 -> tvLevel.setPadding(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.dp_70), 0)
                    else -> {
                        tvLevel.setPadding(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.dp_50), 0);
                    }
                }
            }

            // A new listener is set on each bind and replaces the old one. It reads
            // adapterPosition when the tap happens, not when the row is bound.
            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Both checks must pass: the row must be the last item, and isCreateNote must
                    // be 1.
                    if(helper.adapterPosition == mData.size -1 ){
                        if(isCreateNote == 1){
                            DialogUtil.showConfirm(mContext,mContext.getString(R.string.power_team_info_content),object: DialogUtil.ConfirmListener{
                                // The confirm callback is empty, so nothing extra runs when the
                                // user confirms.
                                override fun confirm() {

                                }

                            },mContext.getString(R.string.info_tip),mContext.getString(R.string.team_info_tip))
                        }
                    }
                }
            })
        }
    }
}
