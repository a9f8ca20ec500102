/*
 * Binds one row per invitation level, showing its title, total count and valid count. The valid
 * count is highlighted when it is above zero. When isCreateNote is 1, the last row also gets a
 * help icon, and tapping that row opens an information dialog. Taps on other rows do nothing.
 */
package com.belnotix.fine.new_version.adapter

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.InvitePowerInfoBean as InvitationInfoBean
import com.belnotix.fine.otc.dialog.DialogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * isCreateNote may be null, and null is handled the same as any value other than 1.
 */
class InvitationInfoAdapter(private var isCreateNote:Int?,list: List<InvitationInfoBean.Detail>?):BaseQuickAdapter<InvitationInfoBean.Detail,BaseViewHolder>(R.layout.item_invitation_info,list) {

    override fun convert(holder: BaseViewHolder, item: InvitationInfoBean.Detail?) {
        if (item != null) {
            holder.setText(R.id.invitation_level ,item.title)
            holder.setText(R.id.invitation_number,item.total.toString())
            holder.setText(R.id.invitation_effective_number,item.validTotal.toString())
            //有效人数大于0的时候颜色改变
            if (item.validTotal>0){
                holder.setTextColor(R.id.invitation_effective_number,ContextCompat.getColor(mContext, R.color.invitation_rules_bg))
            }else{
                // The explicit white reset is needed because rows are recycled, so a row that was
                // highlighted before could otherwise keep its colour for a zero count.
                holder.setTextColor(R.id.invitation_effective_number,ContextCompat.getColor(mContext, R.color.white))
            }
            //isCreateNote为1时最后一项显示帮助图标
            if (null!=isCreateNote&&isCreateNote==1){
                // Only the final row gets the icon, which is drawn at the right end of the title
                // text.
                if (holder.adapterPosition==mData.size-1){
                    val drawable: Drawable? = mContext.getDrawable(R.mipmap.ico_help_white)
                    val tv: TextView = holder.itemView.findViewById(R.id.invitation_level)
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    val densityDpi: Int = tv.context.getResources().getDisplayMetrics().densityDpi
                    //420 dpi 使用更大的右边距
                    if(densityDpi==420){
                        tv.setPadding(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.dp_70),0)
                    }else{
                        tv.setPadding(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.dp_50),0)
                    }
                }
            }
            // A new listener is set on every bind and replaces the earlier one. The position is
            // read when the tap happens, not when the row is bound, so the last-row check uses the
            // row's current place in the list.
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    val position = holder.adapterPosition
                 if (position == mData.size - 1) {
                        if (null!=isCreateNote&&isCreateNote==1){
                            // The confirm callback is empty, so the dialog only shows the
                            // team-info text and then closes.
                            DialogUtil.showConfirm(mContext,mContext.getString(R.string.team_info_content),object :DialogUtil.ConfirmListener {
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
