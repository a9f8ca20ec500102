/*
 * Fills a ranked list of trades. Each row shows its 1-based rank, symbol, price and volume. The
 * first three ranks are tinted with rankingColor and the rest use a fixed resource color. The
 * price is not read from the bean: it is looked up by symbol in RateManager and rounded to the
 * currency precision. setRankIngColor swaps the shared rank color by chooseType.
 */
package com.belnotix.fine.new_version.adapter

import android.support.v4.content.ContextCompat
import com.belnotix.fine.R
import com.belnotix.fine.bean.newhomepage.HomepageTradeBean
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.wedegit.HintFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList

class NewHomepageBottomClinchDealAdapter(data: ArrayList<HomepageTradeBean>?) :
    BaseQuickAdapter<HomepageTradeBean, BaseViewHolder>(
        R.layout.item_homepage_clinch_deal_adapter,
        data
    ) {


    /**
     * This color is shared by all rows. It starts as the main color type until setRankIngColor
     * replaces it.
     */
    private var rankingColor: Int = ColorUtil.getMainColorType()

    override fun convert(helper: BaseViewHolder, fillItem: HomepageTradeBean) {
        bindTrade(helper, fillItem)
    }

    /**
     * 处理 chooseType
     */
    fun setRankIngColor(chooseType: String) {
        // A chooseType other than these three exact strings leaves the color unchanged. No refresh
        // is triggered here, so rows already on screen keep their old color until they are bound
        // again.
        when (chooseType) {
            "rasing" -> {
                rankingColor = ColorUtil.getColor(R.color.green_06)
            }
            "falling" -> {
                rankingColor = ColorUtil.getColor(R.color.red_06)
            }
            "deal" -> {
                rankingColor = ColorUtil.getColor(R.color.blue_06)
            }
        }
    }

    /**
     * 填充 成交 数据
     */
    private fun bindTrade(helper: BaseViewHolder?, coinTrade: HomepageTradeBean?) {
        helper?.setText(
            R.id.tv_ranking,
            HintFormatter.format(mContext, "${helper.adapterPosition + 1}")
        )

        helper?.let {
            // Adapter positions 0–2 are ranks 1–3. For example, position 4 shows rank 5 in
            // item_country_code_text color.
            when (it.adapterPosition) {
                0, 1, 2 -> it.setTextColor(R.id.tv_ranking, rankingColor)
                else -> it.setTextColor(
                    R.id.tv_ranking,
                    ContextCompat.getColor(mContext, R.color.item_country_code_text)
                )
            }
        }

        // 排 名
        helper?.setText(R.id.tv_ranking, "${helper.adapterPosition + 1}")

        // 币 种
        helper?.setText(R.id.tv_symbol, coinTrade?.symbol)

        // 价 格
        val coinsymbol = coinTrade?.symbol ?: ""
        // A missing symbol is passed as an empty string.
        val tag = RateManager.getRateByCoinNameFromMMKV(coinsymbol)
        val currencyPrecision = RateManager.getCurrencyPrecision()

        // The rate is scaled to currencyPrecision decimal places. toPlainString writes it as plain
        // digits rather than in exponent form.
        helper?.setText(
            R.id.tv_price,
            NumberUtils.scale(tag, currencyPrecision.toInt()).toPlainString()
        )
        // 成交量
        val volume = DecimalUtil.formatNumber(coinTrade?.volume.toString())
        helper?.setText(R.id.tv_deal, volume)

    }


}
