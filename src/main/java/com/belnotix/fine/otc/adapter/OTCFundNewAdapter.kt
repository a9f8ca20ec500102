/*
 * Renders a list of account asset rows, each with a coin symbol, an icon and, unless assets are
 * hidden, a balance plus a live one-hour change and price fetched whenever the row is bound. The
 * holder's view tag under the coin_rate id links each row to its pending rate request: convert
 * clears it, and getLiveRose sets it and checks it again. Filtering swaps the `data` reference for
 * the filter's result list, then reports that list to an optional FilterListener. addRecordData
 * changes whichever list `data` refers to at that moment, in place.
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
import com.belnotix.fine.bean.AccountInfoNewinfoBean
import com.belnotix.fine.bean.RoseBean
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.manager.NetConfig
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class OTCFundNewAdapter(
    var data: ArrayList<AccountInfoNewinfoBean>,
    var tag: String?
) :
    BaseQuickAdapter<AccountInfoNewinfoBean, BaseViewHolder>(
        R.layout.item_new_asset_otc,
        data
    ), Filterable {

    /**
     * Created on the first getFilter call and reused after that; it keeps the list that `data`
     * referred to at creation, even if publishResults later points `data` at another list.
     */
    private var filter: MyFilter? = null
    private var listener: FilterListener? = null
    private var rechargeList = ArrayList<ArrayList<FundCoinInfoNEWbean>>()
    /**
     * Overwritten by each balance response, so it holds the value of whichever row answered last,
     * not a sum.
     */
    private var totalBalance: Double? = 0.0
    /**
     * Overwritten by each rate response, so it holds the price of the last row whose request
     * succeeded.
     */
    private var coinPrice: String? = ""

    override fun convert(helper: BaseViewHolder, item: AccountInfoNewinfoBean?) {
        helper?.setText(R.id.coin_type, item?.coinSymbol)
        // Clearing the tag makes any rate response still pending for this holder's previous row
        // fail the check in onSuccess. In the hidden branch no new request sets the tag again.
        helper.itemView.setTag(R.id.coin_rate, null)
        SymbolManager.instance.loadSymbols()

        //资产显隐
        if (PublicInfoManager.instance.isAssetsHidden) {

            // In this branch the three value views are only masked. No balance text is set and no
            // rate request is made, so these views keep whatever text they had from an earlier
            // bind.
            ClipboardUtils.setMaskVisible(
                PublicInfoManager.instance.isAssetsHidden,
                helper?.getView<TextView>(R.id.tv_normal_balance)
            )

            ClipboardUtils.setMaskVisible(
                PublicInfoManager.instance.isAssetsHidden,
                helper?.getView<TextView>(R.id.coin_rate)
            )

            ClipboardUtils.setMaskVisible(
                PublicInfoManager.instance.isAssetsHidden,
                helper?.getView<TextView>(R.id.unit_price)
            )


            // A null item throws here. An empty symbol gets the bundled default image instead of a
            // network icon.
            if (item!!.coinSymbol.isEmpty()) {
                helper.setImageResource(R.id.default_coin, R.mipmap.coin_default)

            } else {
                // Every non-empty symbol first loads its remote icon. For USDT and ETH a second
                // into() on the same ImageView replaces that Glide request with a bundled
                // drawable.
                Glide.with(mContext)
                    .load(SymbolManager.instance.iconUrl(item.coinSymbol))
                    .apply(RequestOptions())
                    .into(helper.getView<ImageView>(R.id.default_coin))

                // Here BTC loads the same remote URL again, while the visible branch switches BTC
                // to the bundled btc_icon.
                if (item.coinSymbol == "BTC") {
                    Glide.with(mContext)
                        .load(SymbolManager.instance.iconUrl(item.coinSymbol))
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))

                } else if (item.coinSymbol == "USDT") {
                    Glide.with(mContext)
                        .load(R.drawable.usdt_icon)
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))

                } else if (item.coinSymbol == "ETH") {
                    Glide.with(mContext)
                        .load(R.drawable.eth_icon)
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))
                } else if (item.coinSymbol == "ETH") {
                    Glide.with(mContext)
                        .load(R.drawable.eth_icon)
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))
                }
            }
        } else {

            if (item!!.coinSymbol.isEmpty()) {
                helper.setImageResource(R.id.default_coin, R.mipmap.coin_default)

            } else {
                Glide.with(mContext)
                    .load(SymbolManager.instance.iconUrl(item.coinSymbol))
                    .apply(RequestOptions())
                    .into(helper.getView<ImageView>(R.id.default_coin))

                // BTC, USDT and ETH replace the remote icon with bundled drawables. Any other
                // symbol keeps the remote icon.
                if (item.coinSymbol == "BTC") {
                    Glide.with(mContext)
                        .load(R.drawable.btc_icon)
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))

                } else if (item.coinSymbol == "USDT") {
                    Glide.with(mContext)
                        .load(R.drawable.usdt_icon)
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))

                } else if (item.coinSymbol == "ETH") {
                    Glide.with(mContext)
                        .load(R.drawable.eth_icon)
                        .apply(RequestOptions())
                        .into(helper.getView<ImageView>(R.id.default_coin))
                }
            }


            // Only an exact 0.0 balance is shown as "0". Any other value is passed to
            // NumberUtils.format as the Double's own text, for example "1.5".
            helper?.setText(
                R.id.tv_normal_balance,
                if (item!!.balanceString == 0.0) "0" else NumberUtils.format(item!!.balanceString.toString())
            )
            // CUSD rows tag the holder with "USDT" and show USDT's change and price.
            if (item.coinSymbol == "CUSD") {
                getLiveRose(helper, "USDT")
            } else {
                getLiveRose(helper, item.coinSymbol)
            }
        }
    }

    /**
     * Called from publishResults with the list that `data` refers to after each filter pass.
     */
    interface FilterListener {
        fun getFilterData(list: List<AccountInfoNewinfoBean>)
    }

    override fun getFilter(): Filter {
        if (filter == null) {
            filter = MyFilter(data)
        }
        return filter ?: MyFilter(data)
    }

    /**
     * With clear = true the current contents are replaced; with false the records are appended.
     * For example, 3 rows plus 2 records gives 5 rows without clear, or 2 rows with it.
     */
    fun addRecordData(records: ArrayList<AccountInfoNewinfoBean>, clear: Boolean) {
        if (clear) {
            data.clear()
        }
        data.addAll(records)
        notifyDataSetChanged()
    }

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    inner class MyFilter(private var originalData: ArrayList<AccountInfoNewinfoBean>) :
        Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filterResults = FilterResults()
            // An empty constraint returns the original list object itself, not a copy, with its
            // full size as the count.
            if (TextUtils.isEmpty(constraint)) {
                filterResults.values = originalData
                filterResults.count = originalData.size
            } else {
                val filterList = ArrayList<AccountInfoNewinfoBean>()
                // no match criterion: a non-empty constraint yields an empty list
                for (status in originalData) {

                }
                filterResults.values = filterList
                filterResults.count = filterList.size
            }
            return filterResults
        }

        /**
         * If filtering produced values, `data` is pointed at that list. For example, a non-empty
         * query makes it an empty list, and a later empty query restores originalData. The
         * listener is then told, and the whole set is refreshed.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.values != null) {
                data = results.values as ArrayList<AccountInfoNewinfoBean>
            }
            listener?.getFilterData(data)
            notifyDataSetChanged()
            notifyItemRangeChanged(0, data.size)
        }

    }


    /**
     * Each bind starts its own request, so rebinding or scrolling issues a new call per visible
     * row. The result is written to the row only while the holder is still bound to that symbol.
     */
    private fun getLiveRose(helper: BaseViewHolder, symbol: String) {
        helper.itemView.setTag(R.id.coin_rate, symbol)
        ApiClient.instance.getRose(symbol, NetConfig.language)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<RoseBean?>() {
                override fun onSuccess(roseBean: RoseBean?) {
                    // `!=` between a tag and a String compares with equals. A response for the
                    // symbol this holder shows now is accepted even if it came from an earlier
                    // bind; a response for a symbol the holder no longer shows is dropped.
                    if (helper.itemView.getTag(R.id.coin_rate) != symbol) return
                    if (roseBean != null) {
                        // A zero change counts as rising, so it gets the rising colour and the "+"
                        // prefix.
                        val isrise = RateManager.getRoseTrend(roseBean.getChangOneHour()) >= 0
                        helper?.setTextColor(
                            R.id.coin_rate,
                            ColorUtil.getMainColorType(isrise)
                        )

                        // Only the rising branch adds "+". The other branch adds no sign, so any
                        // minus comes from the formatted number itself.
                        if (isrise) {
                            helper?.setText(
                                R.id.coin_rate,
                                "+" + NumberUtils.showSNormal(
                                    NumberUtils.scale(
                                        roseBean.getChangOneHour(), 2
                                    ).toString()
                                ) + "%"
                            )
                        } else {
                            helper?.setText(
                                R.id.coin_rate,
                                NumberUtils.showSNormal(
                                    NumberUtils.scale(
                                        roseBean.getChangOneHour(), 2
                                    ).toString()
                                ) + "%"
                            )
                        }

                        // The price is scaled to two decimals and prefixed with the currency
                        // symbol from NetConfig.
                        helper?.setText(
                            R.id.unit_price,
                            NetConfig.getCurrencySymbol() + NumberUtils.format(
                                NumberUtils.scale(
                                    roseBean.getPrice(), 2
                                ).toString()
                            )
                        )
                        coinPrice = roseBean.getPrice()

                    }
                }

                // On failure nothing on the row is reset, so the rate and price views keep their
                // earlier text, which may belong to the holder's previous symbol.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                }
            })
    }

    private fun getcoinbalance(helper: BaseViewHolder, symbol: String) {
        // Uses the adapter's tag as the first argument; a null tag is sent as the text "null".
        ApiClient.instance.getAccountBalance(tag.toString(), symbol)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<AccountInfoNewinfoBean?>() {
                override fun onSuccess(accountInfoNewinfoBean: AccountInfoNewinfoBean?) {
                    if (accountInfoNewinfoBean != null) {
                        // The balance here is scaled to four decimals. In convert the balance is
                        // only passed through NumberUtils.format.
                        helper?.setText(
                            R.id.tv_normal_balance,
                            NumberUtils.format(
                                NumberUtils.scale(
                                    accountInfoNewinfoBean.balanceString.toString(), 4
                                ).toString()
                            )
                        )
                        totalBalance = accountInfoNewinfoBean.balanceString
                    }

                }

                // A failed balance request leaves the row's balance text and totalBalance
                // unchanged.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                }
            })

    }
}
