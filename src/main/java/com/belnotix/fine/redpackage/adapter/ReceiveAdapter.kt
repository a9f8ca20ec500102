/*
 * Binds received red packet records to item_red_package_detail rows, showing nickname, claim time,
 * amount with its upper-cased coin symbol, a converted price from RateManager, and new and lucky
 * flags. isDetail is a mutable property, so callers can change it after construction. It selects a
 * date-time format instead of a time-only format for ctime.
 */
package com.belnotix.fine.redpackage.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.redpackage.ReceiveRedPackageBean
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal

class ReceiveAdapter(data : List<ReceiveRedPackageBean>, var isDetail: Boolean = false ): BaseQuickAdapter<ReceiveRedPackageBean?,BaseViewHolder>(R.layout.item_red_package_detail,data) {
    override fun convert(holder: BaseViewHolder?, item: ReceiveRedPackageBean?) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder?, bean: ReceiveRedPackageBean?) {
        holder?.setText(R.id.tv_nickname,bean?.nickName)
        // BaseViewHolder.setGone makes the view VISIBLE when the condition is true and GONE
        // otherwise, so the flag shows only when isNew equals 1.
        holder?.setGone(R.id.iv_new_flag,bean?.isNew == 1)
        val last_time = if(isDetail){
            TimeFormatter.Formatter.formatDateTime(bean?.ctime ?: 0L)
        }else{
            TimeFormatter.Formatter.formatTime(bean?.ctime ?: 0L)
        }
        holder?.setText(R.id.tv_time,last_time)
        // toPlainString keeps small amounts out of exponent notation, e.g. 1.0E-5 prints as
        // 0.00001.
        holder?.setText(R.id.tv_money,"${BigDecimal(bean?.amount?.toString()).toPlainString()} ${bean?.coinSymbol?.toUpperCase()}")
        holder?.setGone(R.id.iv_new_flag,bean?.isNew == 1)
        holder?.setGone(R.id.iv_lucky_flag,bean?.isLucky == 1)
        // A null coinSymbol is passed as an empty string, and the amount is passed as its toString
        // text.
        holder?.setText(R.id.tv_convert,RateManager.convertPrice(bean?.coinSymbol?:"",bean?.amount.toString()))
    }
}
