/*
 * Shows a searchable list of blacklisted OTC counterparts by nickname and lets a row be taken off
 * the blacklist. The nested filter matches the query against nicknames, swaps the adapter's data
 * for the matches, hands them to an optional FilterListener and refreshes the views. Removal goes
 * through a confirmation dialog and then a network call. Only a successful call drops the row at
 * the position given when the dialog opened.
 */
package com.belnotix.fine.otc.adapter

import android.text.TextUtils
import android.widget.Filter
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.BlackListData
import com.belnotix.fine.otc.dialog.DialogUtil
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

open class OTCBlackListAdapter(var data: ArrayList<BlackListData.Relationship>) :
    BaseQuickAdapter<BlackListData.Relationship, BaseViewHolder>(R.layout.item_black_otc, data) {

    /**
     * If this is unset, filtering still updates the list, but no one is told the result.
     */
    private var listener: FilterListener? = null

    override fun convert(holder: BaseViewHolder?, item: BlackListData.Relationship?) {
        if (item == null) return
        holder?.apply {
            setText(R.id.tv_nickname, item.otcNickName)
        }
    }

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    /**
     * Keeps the list it was built with, so every search runs against that snapshot and not against
     * the already-filtered data.
     */
    internal inner class MyFilter(private val originalData: ArrayList<BlackListData.Relationship>) : Filter() {

        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            val filterResult = Filter.FilterResults()
            if (TextUtils.isEmpty(constraint)) {
                filterResult.values = originalData
                filterResult.count = originalData.size
            } else {
                val filteredData = ArrayList<BlackListData.Relationship>()
                originalData.forEach {
                    // The nickname is lowercased and the query is trimmed and lowercased, so a
                    // query of " Ali " keeps a row named "Alice".
                    if (it.otcNickName.toLowerCase(Locale.ROOT).contains(constraint.toString().trim { it <= ' ' }.toLowerCase())) {
                        filteredData.add(it)
                    }
                }
                filterResult.values = filteredData
                filterResult.count = filteredData.size
            }
            return filterResult
        }

        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            results.values?.let {
                // Points the adapter's data property at the result list, which is also the list
                // the listener gets next.
                data = it as ArrayList<BlackListData.Relationship>
            }

            listener?.let {
                it.getFilterData(this@OTCBlackListAdapter.data)
            }

            notifyDataSetChanged()
            notifyItemRangeChanged(0, data.size)
        }
    }

    internal var filter: MyFilter? = null

    /**
     * Creates the filter once and then reuses it, so its snapshot is the list held at the first
     * call.
     */
    fun getFilter(): Filter {
        if (filter == null) {
            filter = MyFilter(data)
        }
        return filter ?: MyFilter(data)
    }

    interface FilterListener {
        fun getFilterData(list: List<BlackListData.Relationship>)
    }

    fun showDialog(userId: String?, position: Int) {
        val message = mContext.getString(R.string.otc_remove_rid_confirm)
        DialogUtil.showConfirm(mContext, message, object : DialogUtil.ConfirmListener {
            override fun confirm() {
                // Runs only after the user confirms, and userId must be non-null here because it
                // is asserted.
                removeRelationFromBlack(userId!!, position)
            }
        })
    }

    fun removeRelationFromBlack(userId: String, position: Int) {
        // userId must parse as an integer. The request runs on the IO scheduler and its result is
        // handled on the main thread.
        ApiClient.instance
                .removeBlack(userId.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        // Removes by the position passed in, so that row must still be at this
                        // index when the response arrives.
                        this@OTCBlackListAdapter.remove(position)
                    }
                })
    }

}
