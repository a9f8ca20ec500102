/*
 * Binds each StatementBean to an item_statement row; BaseQuickAdapter calls convert once per
 * visible row with that row's bean. The status label starts as the raw code. Codes "0", "1" and
 * "2" then rewrite the label and restyle the row, with "1" and "2" following one pattern that
 * differs only in color literal and icon. The withdrawal limit and the trading description are
 * filled for every bean whatever its code.
 */
package com.belnotix.fine.new_version.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.StatementBean
import com.belnotix.fine.new_version.utils.ColorUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StatementAdapter(data: MutableList<StatementBean>) : BaseQuickAdapter<StatementBean,BaseViewHolder>(R.layout.item_statement,data) {
    override fun convert(helper: BaseViewHolder, bean: StatementBean?) {
        // A null bean leaves the recycled row exactly as it was last bound.
        if (bean!=null){
            helper.run {
                // Codes other than "0", "1" and "2" keep this plain text and get no styling here.
                setText(R.id.statement_status, bean.code)
                if (bean.code == "0"){
                    // For code "0" the text becomes "0(" plus the current string resource plus
                    // ")", and only the label background changes.
                    setText(R.id.statement_status,bean.code+"("+mContext.getString(R.string.current)+")")
                    getView<TextView>(R.id.statement_status).background = ContextCompat.getDrawable(mContext,R.drawable.bg_scene_cancel)
                }
                if (bean.code=="1"){
                    setText(R.id.statement_status,bean.code+"("+mContext.getString(R.string.current)+")")
                    // Code "1" whitens the label text, fills the label with the color literal,
                    // swaps the deposit icon and tints both detail texts with that same literal.
                    setTextColor(R.id.statement_status, ColorUtil.getColor(R.color.white))
                    getView<TextView>(R.id.statement_status).setBackgroundColor(Color.parseColor("#41BC5B"))
                    setImageResource(R.id.deposit_icon,R.mipmap.img_yes_green)
                    setBackgroundColor(R.id.statement_status,Color.parseColor("#41BC5B"))
                    setTextColor(R.id.tx_withdrawal_limit,Color.parseColor("#41BC5B"))
                    setTextColor(R.id.tx_otc_desc,Color.parseColor("#41BC5B"))
                }
                if (bean.code=="2"){
                    setText(R.id.statement_status,bean.code+"("+mContext.getString(R.string.current)+")")
                    setTextColor(R.id.statement_status, ColorUtil.getColor(R.color.white))
                    getView<TextView>(R.id.statement_status).setBackgroundColor(Color.parseColor("#0A5DD2"))
                    setImageResource(R.id.deposit_icon,R.mipmap.img_yes_blue)
                    setBackgroundColor(R.id.statement_status,Color.parseColor("#0A5DD2"))
                    setTextColor(R.id.tx_withdrawal_limit,Color.parseColor("#0A5DD2"))
                    setTextColor(R.id.tx_otc_desc,Color.parseColor("#0A5DD2"))
                }
                setText(R.id.tx_withdrawal_limit, bean.withdrawalLimit)
                // With no trading text, an icon goes at the start of tx_otc_desc and the text is
                // not set here.
                if (bean.ccTrading.isEmpty()) {
                    val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_clear)
                    getView<TextView>(R.id.tx_otc_desc).setCompoundDrawablesWithIntrinsicBounds(
                        drawable,
                        null,
                        null,
                        null
                    )
                } else {
                    setText(R.id.tx_otc_desc, bean.ccTrading)
                }
            }
        }
    }

}
