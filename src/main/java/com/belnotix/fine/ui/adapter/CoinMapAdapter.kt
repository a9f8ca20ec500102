/*
 * Shows trading pairs in a list, lets the user filter them by symbol, and lets the user add or
 * remove each pair from the watch list. convert draws each row from the pair name and isAdd flag,
 * and wires the add button to LikesManager. getFilter builds one MyFilter over the shown pairs of
 * CoinManager2.coinMapList. The filter's results are stored in list and passed to the registered
 * FilterListener.
 */
package com.belnotix.fine.ui.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import com.belnotix.fine.R
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.manager.LikesManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CoinMapAdapter(
    private var list: List<CoinMapBean>?
) : BaseQuickAdapter<CoinMapBean, BaseViewHolder>(R.layout.item_coin_map, list),
    Filterable {
    companion object {
        val TAG: String = CoinMapAdapter::class.java.simpleName
    }

    private var listener: FilterListener? = null

    private var filter:MyFilter? = null

    /**
     * When true, convert hides the add button. setSearch does not refresh rows, so it only affects
     * rows bound afterwards.
     */
    private var isSearch = false

    interface FilterListener {
        fun getFilterData(list: List<CoinMapBean>?)
    }

    override fun convert(
        helper: BaseViewHolder,
        item: CoinMapBean?
    ) {
        if (item == null) {
            return
        }
        // name must have the form base/quote: "BTC/USDT" gives ["BTC", "USDT"], shown as "BTC" and
        // "/USDT". dropLastWhile removes trailing empty parts.
        val split = item.name.split("/".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        helper.setText(R.id.symbol, split[0])
        helper.setText(R.id.tv_market, "/" + split[1])
        helper.getView<View>(R.id.ib_add).visibility = if (isSearch) View.GONE else View.VISIBLE
        //设置添加状态
        (helper.getView<View>(R.id.ib_add) as ImageButton).setImageResource(
            if (item.isAdd) R.mipmap.quotes_optional_selected else R.mipmap.quotes_optional_default
        )

        // The click flips isAdd and the icon on the item itself, then updates LikesManager, so the
        // row shows the new state without a rebind.
        helper.getView<View>(R.id.ib_add).setOnClickListener { view ->
            Log.d(TAG, "=======pos:===" + helper.layoutPosition + ":" + item.isAdd)
            if (item.isAdd) {
                //删除自选
                (helper.getView<View>(R.id.ib_add) as ImageButton).setImageResource(
                    R.mipmap.quotes_optional_default
                )

                item.isAdd = false
                LikesManager.removeItem(item.symbol, true)

            } else {
                //添加自选
                (helper.getView<View>(R.id.ib_add) as ImageButton).setImageResource(
                    R.mipmap.quotes_optional_selected
                )

                item.isAdd = true
                LikesManager.addItem(
                    item.symbol,
                    true
                )
            }
        }
    }

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    override fun getFilter(): Filter {
        // Created once, on the first call. Its pairs are taken from CoinManager2.coinMapList at
        // that moment, so later changes to that list are not seen by the filter.
        if (filter == null) {
            filter = MyFilter(CoinManager2.coinMapList)
        }
        return filter as MyFilter
    }

    fun setSearch(search: Boolean) {
        isSearch = search
    }

    inner class MyFilter(private val originalData: List<CoinMapBean>) : Filter() {

        val filterList: List<CoinMapBean>

        init {
            // Only pairs whose isShow equals 1 can ever be matched.
            filterList = originalData.filter { e -> e.isShow == 1 }
        }

        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()
            // An empty query returns every shown pair.
            if (TextUtils.isEmpty(constraint)) {
                results.values = filterList
                results.count = filterList.size
            } else {
                val filterList: MutableList<CoinMapBean> = ArrayList()
                for (item in this.filterList) {
                    // Case-insensitive substring match on symbol after trimming spaces and control
                    // characters: the query " Btc " matches the symbol "BTCUSDT".
                    if (item.symbol.toLowerCase().contains(
                            constraint.toString().trim { it <= ' ' }.toLowerCase()
                        )
                    ) {
                        filterList.add(item)
                    }
                }
                results.values = filterList
                results.count = filterList.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // The matched pairs are stored in list and handed to the listener before the notify
            // calls.
            list = results.values as List<CoinMapBean>
            listener?.getFilterData(list)
            Log.d(TAG, "publishResults===" + list!!.size)
            notifyDataSetChanged()
            notifyItemRangeChanged(0, list!!.size)
        }
    }

}
