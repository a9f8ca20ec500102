/*
 * Binds each sent red packet to an item_grant_red_package row. convert passes every item to
 * convertItem, which fills the type label, the send time, the amount with its coin symbol, and a
 * claimed/total count. The count gets a status prefix when the packet is gone or expired.
 */
package com.belnotix.fine.redpackage.adapter

import android.util.Log
import com.belnotix.fine.R
import com.belnotix.fine.bean.redpackage.GrantRedPackageListBean
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal

class GrantAdapter(data: ArrayList<GrantRedPackageListBean.RedPacket?>) : BaseQuickAdapter<GrantRedPackageListBean.RedPacket?, BaseViewHolder>(R.layout.item_grant_red_package, data) {
    val TAG: String = GrantAdapter::class.java.simpleName

    override fun convert(holder: BaseViewHolder?, item: GrantRedPackageListBean.RedPacket?) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder?, packet: GrantRedPackageListBean.RedPacket?) {
        Log.d(TAG, "========发出的红包:name:${packet?.toString()}=====")
        when(packet?.type){ //发红包类型: 0-均分红包, 其他-拼手气红包
            0 -> {
            holder?.setText(R.id.tv_type, mContext.getString(R.string.redpacket_send_identical))
            }
            else -> {
                holder?.setText(R.id.tv_type, mContext.getString(R.string.redpacket_send_random))
                }
        }

        // A missing stime falls back to 0L, so formatTime always receives a Long.
        val last_time = TimeFormatter.Formatter.formatTime(packet?.stime ?: 0L)
        holder?.setText(R.id.tv_time,last_time)
        // BigDecimal(toString()).toPlainString() prints the amount without exponent notation, e.g.
        // 1.0E-5 becomes 0.00001.
        holder?.setText(R.id.tv_money,"${packet?.amount?.let { BigDecimal(it.toString()).toPlainString() }} ${packet?.coinSymbol}")
        // Status 2 picks the gone label and status 3 the expired label. Any other status,
        // including null, leaves the prefix empty, so the count text then begins with a space.
        var exit = when (packet?.status) {
            2 -> mContext.getString(R.string.redpacket_sendout_gone)
            3 -> mContext.getString(R.string.redpacket_sendout_expired)
            else -> ""
        }
        // Example: status 3 with 4 of 10 claimed gives the expired label, a space, "4/10", then
        // the unit string.
        holder?.setText(R.id.tv_num,"$exit ${packet?.redPacketGetCount}/${packet?.redPacketAllCount}${mContext.getString(R.string.unit_red_package)}" )
    }
}
