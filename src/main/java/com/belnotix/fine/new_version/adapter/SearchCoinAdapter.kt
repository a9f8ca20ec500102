/*
 * Binds search rows for trading pairs and filters them by base-coin name. convertItem splits each
 * tick's name at the slash into base and quote coin, shows a zone header where a row's type
 * differs from the row before it, and colours the price by the sign of rose. getFilter first
 * merges the pairs held by CoinManager2 into tickList, then hands that list to MyFilter.
 * MyFilter's results replace data and are passed to the listener before the list is redrawn.
 */
package com.belnotix.fine.new_version.adapter

import android.text.TextUtils
import android.util.Log
import android.widget.Filter
import android.widget.Filterable
import com.belnotix.fine.R
import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * When isNeedArea is false, the zone header views are neither shown nor hidden here.
 */
class SearchCoinAdapter(
    var data: ArrayList<QuotesData.Tick>,var isNeedArea:Boolean=true
) :
    BaseQuickAdapter<QuotesData.Tick, BaseViewHolder>(R.layout.item_search_coin, data), Filterable {
    val TAG=SearchCoinAdapter::class.java.simpleName
    /**
     * Source list for MyFilter; it is filled only in getFilter.
     */
    private var tickList: ArrayList<QuotesData.Tick>
    var listener: FilterListener? = null

    init {
        tickList = ArrayList()
    }

    override fun convert(holder: BaseViewHolder, tick: QuotesData.Tick) {
        convertItem(holder, tick)
    }

    /**
     * A null holder or tick, or a name without "/", leaves the row unbound.
     */
    protected fun convertItem(
        holder: BaseViewHolder?,
        tick: QuotesData.Tick?
    ) {

        if (tick == null) {
            return
        }
        if (holder == null) {
            return
        }
        val name = tick.name
        //分割
        if (name == null || TextUtils.isEmpty(name) || !name.contains("/")
        ) {
            return
        }
        // For "BTC/USDT", index 0 gives "BTC" and index 1 gives "USDT", shown as "BTC" and
        // "/USDT".
        val mStr = name.split("/".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0]
        val mainStr = name.split("/".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[1]
        holder.setText(R.id.tv_market_code, mStr)
        holder.setText(R.id.tv_market_name, "/$mainStr")

        val mainZoneText = mContext.getString(R.string.transaction_text_mainZone)
        val innovationZoneText = mContext.getString(R.string.market_text_innovationZone)
        val observeZoneText = mContext.getString(R.string.market_text_observeZone)
        if (isNeedArea){
            // The first row always opens a zone, so its header is shown without any comparison.
            if (holder.adapterPosition == 0) {
                holder.setGone(R.id.ll_main_area, true)
                holder.setGone(R.id.item_title_divider, true)
                when (tick.type) {
                    0 -> holder.setText(R.id.ll_title_content, mainZoneText)
                    1 -> holder.setText(R.id.ll_title_content, innovationZoneText)
                    2 -> holder.setText(R.id.ll_title_content, observeZoneText)
                }
            } else {
                // Guards the look-up into data below; a row at or past data's size gets no header
                // handling and no price.
                if (data.size <= holder.adapterPosition){
                    return
                }
                // A header appears only where type changes: types 0,0,1 show headers on rows 0 and
                // 2. A type outside 0 to 2 shows the header without setting its text.
                if (data[holder.adapterPosition - 1].type != tick.type) {
                    holder.setGone(R.id.ll_main_area, true)
                    holder.setGone(R.id.item_title_divider, true)
                    when (tick.type) {
                        0 -> holder.setText(R.id.ll_title_content, mainZoneText)
                        1 -> holder.setText(R.id.ll_title_content, innovationZoneText)
                        2 -> holder.setText(R.id.ll_title_content, observeZoneText)
                    }
                } else {
                    holder.setGone(R.id.ll_main_area, false)
                    holder.setGone(R.id.item_title_divider, false)
                }
            }

        }

        if (TextUtils.isEmpty(tick.close)) {
            holder.setText(R.id.tv_price, "--")
        } else {
            holder.setText(R.id.tv_price,
                DecimalUtil.cutValueByPrecision(tick.close, tick.pricePrecision)
            )
        }

        // A rose of zero or more passes true to ColorUtil, and a negative rose passes false.
        holder.setTextColor(R.id.tv_price,ColorUtil.getMainBgColorType(tick.rose >= 0))
    }



    /**
     * Copies every coin from CoinManager2 into tickList, skipping a pair the list already holds
     * (its tick may have taken pushes since). The list keeps growing across calls and is never cleared here.
     */
    override fun getFilter(): Filter {
        for (bean in CoinManager2.coinMapList) {
            // Only name, symbol, newcoinFlag, price and volume are copied. Close, pricePrecision,
            // type and rose keep QuotesData.Tick's defaults, and convertItem reads all four.
            val tick: QuotesData.Tick = QuotesData.Tick()
            tick.name = bean.name
            tick.symbol = bean.symbol
            tick.newcoinFlag = bean.newcoinFlag
            tick.price = bean.price
            tick.volume = bean.volume
            if (tickList.none { it.symbol == tick.symbol }) {
                tickList.add(tick)
            }
        }
        return if (null == filter) {
            MyFilter(tickList)
        } else filter!!
    }

    private var filter: MyFilter? = null

    /**
     * Receives the list published after each filtering pass.
     */
    interface FilterListener {
        fun getFilterData(list: List<QuotesData.Tick>)
    }

    /**
     * 按币种名称过滤列表*/
    inner class MyFilter(originalData: ArrayList<QuotesData.Tick>) : Filter() {
        var originalData: ArrayList<QuotesData.Tick> = originalData
        override fun performFiltering(s: CharSequence): FilterResults {
            val results = FilterResults()
            Log.d(TAG, "=======s:$s")
            Log.d(TAG, "=======s1:" + originalData.size)
            // An empty query returns the source list object itself, so results and tickList are
            // the same list.
            if (TextUtils.isEmpty(s)) {
                results.values = originalData
                results.count = originalData.size
            } else {
                val mFilterContacts= ArrayList<QuotesData.Tick>()
                for (tick in originalData) {
                    val ss =  tick.name.split("/");
                    Log.d(TAG, "=====ss:"+ss[0]+"====")
                    // Matching is a case-insensitive substring test against the base coin only,
                    // with the query trimmed: "eth" matches "ETH/USDT". The quote part is never
                    // searched.
                    if (ss[0].toLowerCase().contains(s.toString().trim().toLowerCase())) {
                        mFilterContacts.add(tick)
                    }
                }
                results.values = mFilterContacts
                results.count = mFilterContacts.size
            }
            return results
        }

        override fun publishResults(s: CharSequence, results: FilterResults) {
            // A null values leaves data unchanged, but the listener call and the redraw still run.
            if (results.values != null) { data = results.values as ArrayList<QuotesData.Tick>
            }
            listener?.getFilterData(data)
            Log.d(TAG, "publishResults===" + data.size)
            notifyDataSetChanged()
        }
    }


}
