/*
 * Lets the user search a list of deposit coin entries by coin symbol. getFilter returns one cached
 * MyFilter built over the list held at its first call. performFiltering narrows that list, and
 * publishResults stores the matches in data, passes them to the listener and refreshes the views.
 */
package com.belnotix.fine.ui.adapter

import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable
import com.belnotix.fine.R
import com.belnotix.fine.bean.DepositAssetBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class AssetBibaoAdapter(var data: ArrayList<DepositAssetBean.DepositCoinMap>) :
    BaseQuickAdapter<DepositAssetBean.DepositCoinMap, BaseViewHolder>(R.layout.item_asset_otc, data),
    Filterable {

    /**
     * Optional; when unset, results are still applied but no one is told.
     */
    private var listener: FilterListener? = null

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: DepositAssetBean.DepositCoinMap?) {
    }

    private var filter: MyFilter? = null

    override fun getFilter(): Filter {

        // Built only once, so the list captured here remains the source for every later query, not
        // the last result.
        if (filter == null)
            filter = MyFilter(data)
        return filter ?: MyFilter(data)
    }

    inner class MyFilter(private var originalData: ArrayList<DepositAssetBean.DepositCoinMap>) :
        Filter() {

        override fun performFiltering(constraint: CharSequence): FilterResults {
            val result = FilterResults()

            if (TextUtils.isEmpty(constraint)) {//当过滤的关键字为空的时候，我们则显示所有的数据
                // Hands back the captured list object itself, not a copy.
                result.values = originalData
                result.count = originalData.size
            } else {//否则把符合条件的数据对象添加到集合中

                val filterDateList = ArrayList<DepositAssetBean.DepositCoinMap>()
                // Case-insensitive substring test: " Bt " trims to "bt" and keeps "BTC"; a
                // spaces-only query trims to empty, matching every symbol in a new list.
                originalData.filterTo(filterDateList) {
                    (it.coinSymbol.toLowerCase()).contains(constraint.toString().trim().toLowerCase())
                }
                result.values = filterDateList
                result.count = filterDateList.size
            }
            return result
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Swaps in the filtered list before the listener and notifications read data.
            data = results.values as ArrayList<DepositAssetBean.DepositCoinMap>
            listener?.getFilterData(data)
            notifyDataSetChanged()
            notifyItemRangeChanged(0, data.size)
        }

    }

    interface FilterListener {
        fun getFilterData(list: ArrayList<DepositAssetBean.DepositCoinMap>)
    }
}
