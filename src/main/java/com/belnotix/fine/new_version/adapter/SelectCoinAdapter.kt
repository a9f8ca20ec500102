/*
 * Shows a searchable list of coins, where each row binds the coin name and icon and hides the
 * market name and price views. Searching goes through getFilter: MyFilter matches the coin field
 * of the constructor's list against the typed text, and publishResults stores the matches in
 * beanData and hands them to the registered FilterListener. Neither step replaces the list the
 * adapter binds from.
 */
package com.belnotix.fine.new_version.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.utils.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectCoinAdapter(val data: ArrayList<FundCoinInfoNEWbean>) : BaseQuickAdapter<FundCoinInfoNEWbean, BaseViewHolder>(R.layout.item_search_coin,data) , Filterable{
    val TAG: String = SelectCoinAdapter::class.java.simpleName
    /**
     * Receives each filter result, so set it before filtering or the matches go nowhere outside
     * the adapter.
     */
    var listener: FilterListener? = null
    /**
     * Holds the last filtered list and stays empty until the first publishResults.
     */
    var beanData: ArrayList<FundCoinInfoNEWbean> = arrayListOf()
    private var filter : MyFilter? = null

    override fun convert(holder: BaseViewHolder?, wbean: FundCoinInfoNEWbean?) {
        holder?.setText(R.id.tv_market_coin,wbean?.coin)

        holder?.getView<TextView>(R.id.tv_market_coin)?.textSize = 14.0f
        // wbean!! throws if a null item is bound, so the list must not contain nulls.
        ImageLoader.load(mContext, wbean!!.iconUrl, holder?.getView<ImageView>(R.id.coin_symbol))

        // The name and price views are hidden, so each row shows only the coin text and its icon.
        holder?.getView<View>(R.id.tv_market_name)?.visibility = View.GONE
        holder?.getView<View>(R.id.tv_market_price)?.visibility = View.GONE
    }


    override fun getFilter(): Filter {
        // filter is never assigned, so each call builds a fresh MyFilter over the constructor
        // list.
        return filter ?: MyFilter(data)
    }

    inner class MyFilter(private val originalData: ArrayList<FundCoinInfoNEWbean>) : Filter(){
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()
            Log.d(TAG, "=======s:$constraint")
            Log.d(TAG, "=======s1:${originalData.size}")
            Log.d(TAG, "=======s2:${beanData.size}")
            Log.d(TAG, "=======s3:${data.size}")
            // 如果搜索框内容为空，就恢复原始数据
            if (TextUtils.isEmpty(constraint)) {
                // An empty query returns the constructor list itself, not a copy.
                results.values = data
                results.count = data.size
            } else {
                val mSearchList: ArrayList<FundCoinInfoNEWbean> = arrayListOf()
                // 把所有符合条件的数据放入到集合中
                for (i in originalData.indices) {
                    // This is a case-insensitive substring match on coin with the query trimmed,
                    // so " eth " becomes "eth" and matches both "ETH" and "SETH".
                    if (originalData[i].coin.toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
                        mSearchList.add(originalData[i])
                    }
                }
                results.values = mSearchList
                // 把搜索到的数据条数告知results
                results.count = mSearchList.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            try {
                // 拿到过滤得到的数据
                beanData =results.values as ArrayList<FundCoinInfoNEWbean>
                listener?.getFilterData(beanData)
                Log.d(TAG, "publishResults===${beanData.size}")
                notifyDataSetChanged()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    interface FilterListener {
        fun getFilterData(list: ArrayList<FundCoinInfoNEWbean>)
    }
}
