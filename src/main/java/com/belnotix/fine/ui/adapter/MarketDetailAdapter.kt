/*
 * Binds each market tick in data to a row showing an optional zone heading, the pair split at "/",
 * the day volume, the close price with its converted value and a coloured change badge.
 * BaseQuickAdapter calls convert once per visible row. A heading shows only at position 0 or where
 * a tick's type differs from the tick just before it in data, so ticks are expected to be grouped
 * by type. Assigning colorRiseType redraws every row so the badge colours follow the new setting.
 */
package com.belnotix.fine.ui.adapter

import android.text.TextUtils
import android.util.Log
import com.belnotix.fine.R
import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView

/**
 * 货币交易 推荐 Adapter
 */
class MarketDetailAdapter(var data: ArrayList<QuotesData.Tick>): BaseQuickAdapter<QuotesData.Tick, BaseViewHolder>(R.layout.item_market_detail_new, data) {
    val TAG: String = MarketDetailAdapter::class.java.simpleName

    /**
     * Starts from PublicInfoManager's colour setting and is passed to ColorUtil.getMainColorType
     * for every badge.
     */
    var colorRiseType = PublicInfoManager.instance.colorType
    set(value) {
        field = value
        // Already bound rows would keep their old badge colour without a full rebind.
        notifyDataSetChanged()
    }

    /**
     * 隐藏/显示分类标题
     */
    private fun hideHead(holder: BaseViewHolder?, isGone: Boolean) {
        holder?.setGone(R.id.tv_content_head, isGone)
        holder?.setGone(R.id.ll_title_content, isGone)
    }

    override fun convert(thisHolder: BaseViewHolder?, tick: QuotesData.Tick?) {

        Log.d(TAG, "======Tick======${tick?.toString()}")


        val coinPair = tick?.name
        // Returning here leaves every view of the holder as it was last bound.
        if (TextUtils.isEmpty(coinPair)) {
            return
        }

        // 交易区域(0 主流区 1 创新区 2 观察区)
        val mainTitle = mContext.getString(R.string.transaction_text_mainZone)
        val innovationTitle = mContext.getString(R.string.market_text_innovationZone)
        val observationTitle = mContext.getString(R.string.market_text_observeZone)

        // 显示分类标题
        if (thisHolder?.adapterPosition == 0) {
            hideHead(thisHolder, true)
            when (tick?.type) {
                0 -> {
                    thisHolder.setText(R.id.ll_title_content, mainTitle)
                }
                1 -> {
                    thisHolder.setText(R.id.ll_title_content, innovationTitle)
                }
                2 -> {
                    thisHolder.setText(R.id.ll_title_content, observationTitle)
                }
                else -> {
                }
            }
        } else {
            // 如果当前条目和上个条目的 type 一样的时候， 就隐藏当前条目的标题。
            if (data[thisHolder!!.adapterPosition - 1].type == tick?.type) {
                hideHead(thisHolder, false)
            } else {
                hideHead(thisHolder, true)
                when (tick?.type) {
                    0 -> {
                        thisHolder.setText(R.id.ll_title_content, mainTitle)
                    }
                    1 -> {
                        thisHolder.setText(R.id.ll_title_content, innovationTitle)
                    }
                    2 -> {
                        thisHolder.setText(R.id.ll_title_content, observationTitle)
                    }
                    else -> {
                    }
                }
            }
        }

        // Names without "/" get only the heading handling above; the remaining views are not
        // updated.
        if (!coinPair!!.contains("/")) {
            return
        }


        // "BTC/USDT" becomes ["BTC","USDT"]: split[0] is shown large and split[1], prefixed with
        // "/", next to it; trailing empty pieces are dropped.
        val split = coinPair.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        thisHolder?.setText(R.id.tv_head, split[0])
        thisHolder?.setText(R.id.tv_market_name, "/${split[1]}")
        if (TextUtils.isEmpty(tick!!.vol)) {
            thisHolder?.setText(R.id.tv_volume, mContext.getString(R.string.common_text_dayVolume) + " --")
        } else {
            thisHolder?.setText(R.id.tv_volume, mContext.getString(R.string.common_text_dayVolume) + " " + DecimalUtil.formatNumber(tick.vol))
        }

        // 最新成交价展示，如果最新成交价为空，就显示 --，并且隐藏人民币价值
        if (TextUtils.isEmpty(tick.close)) {
            thisHolder?.setText(R.id.tv_close_price, "--")
            thisHolder?.setGone(R.id.tv_close_price_rmb, false)
        } else {
            // 成交价保留小数位精度：
            thisHolder?.setText(R.id.tv_close_price, DecimalUtil.cutValueByPrecision(tick.close, tick.pricePrecision))
            thisHolder?.setGone(R.id.tv_close_price_rmb, true)
            // 最新成交价转换成人民币金额
            val rmbPriceWithRatio = RateManager.convertPrice(split[1], tick.close)
            thisHolder?.setText(R.id.tv_close_price_rmb, rmbPriceWithRatio)
        }
        // A null rose becomes 0.0, so the badge text is "0.0".
        val rising = tick?.rose ?: 0.0
        val close = rising.toString()
        RateManager.getRoseText(thisHolder!!.getView(R.id.tv_rising), close)
        // A trend of zero or more picks the rising colour, so an unchanged pair is coloured like a
        // rising one.
        thisHolder.getView<SuperTextView>(R.id.tv_rising)?.setSolid(ColorUtil.getMainColorType(colorRiseType, RateManager.getRoseTrend(close) >= 0))
    }

}
