/*
 * Binds homepage ranking rows: a rank number taken from the row position, the pair split at "/",
 * day volume, close price, converted price and a change badge. The first three ranks are tinted
 * with rankingColor, which setRankIngColor picks from a list type. That setter does not redraw
 * anything, so it must be called before the rows are bound or refreshed.
 */
package com.belnotix.fine.ui.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.newhomepage.HomepageTradeBean
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.wedegit.ThinBoldSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import org.jetbrains.anko.textColor

/**
 * 首页交易
 */
open class NewHomepageMarketAdapter(list: ArrayList<HomepageTradeBean>?) : BaseQuickAdapter<HomepageTradeBean, BaseViewHolder>(R.layout.item_homepage_rank, list) {

    /**
     * Defaults to ColorUtil.getMainBgColorType() with no argument until setRankIngColor changes
     * it.
     */
    private var rankingColor: Int = ColorUtil.getMainBgColorType()


    /**
     * Only "falling", "rasing" and "deal" change the colour; any other string leaves it as it was.
     */
    fun setRankIngColor(chooseType: String) {
        when (chooseType) {
            "falling" -> rankingColor = ColorUtil.getMainBgColorType(false)
            "rasing" -> rankingColor = ColorUtil.getMainBgColorType(true)
            "deal" -> rankingColor = ColorUtil.getColor(R.color.blue_06)
        }
    }

    override fun convert(thisHolder: BaseViewHolder?, tick: HomepageTradeBean?) {

        if(tick == null) return

        val coinPair = tick?.name
        if (TextUtils.isEmpty(coinPair)) {
            return
        }

        if (thisHolder != null) {
            // 首页排行榜展示
            thisHolder.setText(R.id.tv_ranking, ThinBoldSpan.formatText(mContext, (thisHolder.adapterPosition + 1).toString()))
            // 前三名使用排行颜色
            if (thisHolder.adapterPosition == 0 ||
                    thisHolder.adapterPosition == 1 ||
                    thisHolder.adapterPosition == 2) {
                thisHolder.getView<TextView>(R.id.tv_ranking).setTextColor(rankingColor)
            } else {
                thisHolder.getView<TextView>(R.id.tv_ranking)?.setTextColor(ContextCompat.getColor(mContext, R.color.item_country_code_text))
            }
        }

        // Names without "/" keep only the rank; the remaining views are not updated.
        if (!coinPair!!.contains("/")) {
            return
        }

        val split = coinPair!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        thisHolder?.setText(R.id.tv_head, split[0])
        thisHolder?.setText(R.id.tv_market_name, "/${split[1]}")
        if (TextUtils.isEmpty(tick.vol)) {
            thisHolder?.setText(R.id.tv_volume, mContext.getString(R.string.common_text_dayVolume) + "--")
        } else {
            thisHolder?.setText(R.id.tv_volume, mContext.getString(R.string.common_text_dayVolume) + " " + DecimalUtil.formatNumber(tick.vol))
        }

        // 最新成交价展示
        if (TextUtils.isEmpty(tick.close)) {
            thisHolder?.setText(R.id.tv_close_price, "--")
        } else {
            // NumberUtils.format is used here, with no per-pair precision.
            thisHolder?.setText(R.id.tv_close_price, NumberUtils.format(tick.close))
        }
        // 最新成交价转换成人民币金额
        val rmbPriceWithRatio = RateManager.convertPrice(split[1], tick.close)
        thisHolder?.setText(R.id.tv_close_price_rmb, rmbPriceWithRatio)

        val rising = tick.rose.toString()
        // The rose text passes through ThinBoldSpan.formatText and then toString, so only its
        // characters reach getRoseText.
        RateManager.getRoseText(thisHolder?.getView(R.id.tv_rising), ThinBoldSpan.formatText(mContext, rising).toString())
        // A trend of zero counts as up.
        val bUp = RateManager.getRoseTrend(rising) >= 0
        val superTextView = thisHolder?.getView<SuperTextView>(R.id.tv_rising)
        // The same up flag picks both the badge fill from getMainColorType and its text colour
        // from getMainBgColorType.
        superTextView?.setSolid(ColorUtil.getMainColorType(bUp))
        if (superTextView != null) {
            superTextView.textColor = ColorUtil.getMainBgColorType(bUp)
        }
    }
}
