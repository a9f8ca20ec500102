/*
 * Binds account fund coin entries into list rows showing coin name, icon and balance, plus a live
 * price and one-hour change fetched over the network for each row. When assets are hidden, the
 * balance view is masked and no network request is made. A filter narrows the list by
 * case-insensitive substring match on each entry's key. It then replaces this class's data field,
 * passes the result to an optional listener and redraws. Each row's coin_rate tag records which
 * coin the holder is currently bound to, so late network replies meant for another coin are
 * dropped.
 */
package com.belnotix.fine.otc.adapter

import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belnotix.fine.R
import com.belnotix.fine.bean.RoseBean
import com.belnotix.fine.bean.fund.AccountFundCoinMapBean
import com.belnotix.fine.manager.NetConfig
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.NetObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class OTCFundAdapter(data: ArrayList<AccountFundCoinMapBean>) : BaseQuickAdapter<AccountFundCoinMapBean, BaseViewHolder>(R.layout.item_new_asset_otc, data), Filterable {

    /**
     * Each filter result replaces this list. The filter copies the reference only once, when it is
     * first built, so later replacements do not change the list that later filtering searches.
     */
    var data: ArrayList<AccountFundCoinMapBean> = data
    private var listener: FilterListener? = null
    private var coinFilter: CoinFilter? = null

    override fun convert(helper: BaseViewHolder, bean: AccountFundCoinMapBean?) {

        // Null if the bean or its fundCoinMapBean is null. That null is then used for both the
        // text and the tag.
        val coinName = bean?.let { it ->
            it.fundCoinMapBean?.let {
                it.coinName
            }
        }
        helper.setText(R.id.tv_coin, coinName)
        // The network reply in getLiveRose compares against this tag to detect that the holder has
        // been rebound.
        helper.itemView.setTag(R.id.coin_rate, coinName)

        var isHide = PublicInfoManager.instance.isAssetsHidden
        // The hidden branch never sets the balance text and never touches coin_rate or unit_price,
        // so those views keep whatever an earlier bind wrote.
        if (isHide) {
            ClipboardUtils.setMaskVisible(PublicInfoManager.instance.isAssetsHidden, helper.getView<TextView>(
                R.id.tv_normal_balance))
            val icon = bean!!.fundCoinMapBean.icon
            //本地图片
            if (icon.isEmpty()) {
                helper.setImageResource(R.id.default_coin, R.mipmap.coin_default)
            } else {
                Glide.with(mContext)
                        .load(icon) //网络图片地址
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))
            }
        } else {
            val icon = bean!!.fundCoinMapBean.icon
            //本地图片
            if (icon.isEmpty()) {
                helper.setImageResource(R.id.default_coin, R.mipmap.coin_default)
            } else {
                Glide.with(mContext)
                        .load(icon) //网络图片地址
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))
            }
            // The balance is scaled to four decimal places before it is formatted for display.
            helper.setText(R.id.tv_normal_balance, NumberUtils.format(NumberUtils.scale(bean.fundCoinMapBean.normalBalance, 4).toString()))
            // Each bind starts a new request. The reply writes to this holder only while the
            // holder is still bound to the same coin.
            getLiveRose(helper, bean.fundCoinMapBean.coinName)
        }


    }

    override fun getFilter(): Filter {
        if (coinFilter == null) {
            coinFilter = CoinFilter(data)
        }
        // The fallback is only reached if coinFilter is still null, which the check above
        // prevents.
        return coinFilter ?: CoinFilter(data)
    }


    fun setListener(listener: FilterListener) {
        this.listener = listener
    }


    inner class CoinFilter : Filter {
        private var originalData: ArrayList<AccountFundCoinMapBean>

        constructor(originalData: ArrayList<AccountFundCoinMapBean>) : super() {
            this.originalData = originalData
        }

        /**
         * An empty constraint returns the original list object itself. Otherwise the trimmed,
         * lower-cased constraint is matched as a substring, so "bt" keeps an entry keyed "BTC",
         * and the original order is kept.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()
            if (TextUtils.isEmpty(constraint)) {
                results.values = originalData
                results.count = originalData.size
            } else {
                val list = ArrayList<AccountFundCoinMapBean>()
                for (bean in originalData) {
                    if (bean.key.toLowerCase().contains(constraint.trim().toString().toLowerCase())) {
                        list.add(bean)
                    }
                }
                results.values = list
                results.count = list.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {

            // A null result leaves data as it was. The listener is still called and the list still
            // redraws.
            if (results.values != null) {
                data = results.values as ArrayList<AccountFundCoinMapBean>
            }
            if (listener != null) {
                listener?.getFilterData(data)
            }
            notifyDataSetChanged()
            // This runs after the full refresh and covers every row of the new list.
            notifyItemRangeChanged(0, data.size)

        }
    }

    /**
     * The request runs on the io scheduler and its reply is handled on the main thread, where the
     * views can be touched.
     */
    private fun getLiveRose(holder: BaseViewHolder, symbol: String) {
        ApiClient.instance.getRose(symbol, NetConfig.language).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetObserver<RoseBean>() {
                    override fun onHandleSuccess(t: RoseBean?) {
                        // != on Strings compares content, so a holder rebound to the same coin
                        // name still accepts the reply.
                        if (holder.itemView.getTag(R.id.coin_rate) != symbol) return
                        t?.let {
                            // Zero counts as rising, so a zero change gets the "+" prefix and the
                            // same colour as a gain.
                            val rateCompare = RateManager.getRoseTrend(it.changOneHour)
                            holder.setTextColor(R.id.coin_rate, ColorUtil.getMainColorType(rateCompare >= 0))
                            if (rateCompare >= 0) {
                                holder.setText(R.id.coin_rate, "+" + NumberUtils.format(NumberUtils.scale(it.changOneHour, 2).toString()) + "%")
                            } else {
                                holder.setText(R.id.coin_rate, NumberUtils.format(NumberUtils.scale(it.changOneHour, 2).toString()) + "%")
                            }
                            // The price is scaled to two decimal places and prefixed with the
                            // current currency symbol.
                            holder.setText(R.id.unit_price, NetConfig.getCurrencySymbol() + NumberUtils.format(NumberUtils.scale(it.price, 2).toString()))
                        }
                    }


                    // Errors only go to the base NetObserver handling, and the row keeps its
                    // previous values.
                    override fun onHandleError(code: Int, msg: String?) {
                        super.onHandleError(code, msg)
                    }
                })
    }


    /**
     * Called with the new list after every published filter result.
     */
    interface FilterListener {
        fun getFilterData(list: List<AccountFundCoinMapBean>)
    }


}
