/*
 * Shows coin balances in rows of the item_asset_otc layout. Each row gets the coin symbol, the
 * normal and lock balances, and an icon. When the hidden-assets flag is on, the balance views are
 * masked instead of filled in. Otherwise the balances are truncated, with precision 2 for USDT and
 * 4 for every other coin. A lazily created filter narrows the rows by symbol, tells an optional
 * listener about the new list, and then refreshes the rows.
 */
package com.belnotix.fine.otc.adapter

import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCAssetBean
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class OTCAssetAdapter(var data: ArrayList<OTCAssetBean.CoinMap>) :
    BaseQuickAdapter<OTCAssetBean.CoinMap, BaseViewHolder>(R.layout.item_asset_otc, data),
    Filterable {

    /**
     * Built on the first call to getFilter and reused afterwards, so it keeps the list it was
     * given then.
     */
    private var filter: MyFilter? = null
    interface FilterListener {
        fun getFilterData(list: ArrayList<OTCAssetBean.CoinMap>)
    }

    fun setListener(listener: FilterListener){
        this.listener = listener
    }
    /**
     * Optional, and set through setListener; when it is null, publishing a filter result only
     * refreshes the rows.
     */
    private var listener : FilterListener? = null

    /**
     * The symbol is set even when item is null, but both icon branches dereference item with !!.
     */
    override fun convert(helper: BaseViewHolder, item: OTCAssetBean.CoinMap?) {
        helper.setText(R.id.tv_default_coin, item?.coinSymbol)
            // When the flag is on, this branch only applies the mask and never sets the balance
            // text.
            val bool = PublicInfoManager.instance.isAssetsHidden
            if (bool){
            ClipboardUtils.setMaskVisible(
                PublicInfoManager.instance.isAssetsHidden,
                helper.getView(
                    R.id.tv_normal_balance
                )
            )
                ClipboardUtils.setMaskVisible(
                    PublicInfoManager.instance.isAssetsHidden,
                    helper.getView(
                        R.id.tv_lock_balance
                    )
                )
                // An empty icon string shows the bundled default image; any other value is loaded
                // into the view with Glide.
                if (item!!.icon.isEmpty()){
                    helper.setImageResource(R.id.default_coin,R.mipmap.coin_default)
                }else{
                    Glide.with(mContext).load(item.icon).apply(RequestOptions()).into(helper.getView<ImageView>(R.id.default_coin))
                }
        }else{
                if (item != null) {
                // The match is exact and case-sensitive, so "usdt" falls into the precision-4
                // branch.
                if (item.coinSymbol == "USDT") {
                    helper.setText(
                        R.id.tv_normal_balance,
                        NumberUtils.format(
                            NumberUtils.truncate(
                                item.normal,
                                2
                            ).toString()
                        )
                    )
                    helper.setText(
                        R.id.tv_lock_balance,
                        NumberUtils.format(
                            NumberUtils.truncate(
                                item.lock,
                                2
                            ).toString()
                        )
                    )
                } else {
                    helper.setText(
                        R.id.tv_normal_balance,
                        NumberUtils.format(
                            NumberUtils.truncate(
                                item.normal,
                                4
                            ).toString()
                        )
                    )
                    helper.setText(
                        R.id.tv_lock_balance,
                        NumberUtils.format(
                            NumberUtils.truncate(
                                item.lock,
                                4
                            ).toString()
                        )
                    )
                }
                }
                // Sets the icon the same way as the hidden branch does.
                if (item!!.icon.isEmpty()){
                    helper.setImageResource(R.id.default_coin,R.mipmap.coin_default)
                }else{
                    Glide.with(mContext).load(item.icon).apply(RequestOptions()).into(helper.getView<ImageView>(R.id.default_coin))
                }
            }
    }

    override fun getFilter(): Filter {
        if (filter == null){
            // The filter keeps this list reference, and publishResults reassigns data afterwards.
            // Each later search therefore runs over this list, not over the narrowed result.
            filter = MyFilter(data)
        }
        // The fallback only runs if filter is still null after the assignment above.
        return filter ?: MyFilter(data)
    }

    inner class MyFilter(private var originalData : ArrayList<OTCAssetBean.CoinMap>) : Filter(){
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()
            // An empty constraint returns originalData itself, not a copy.
            if (TextUtils.isEmpty(constraint))
            {
               results.values = originalData
               results.count = originalData.size
            }else{
                val newData = ArrayList<OTCAssetBean.CoinMap>()
                for (originalData in originalData){
                    // Both sides are lowercased and the constraint is trimmed of characters up to
                    // space. For example, " us " becomes "us", which matches "USDT". The loop
                    // variable shadows the field of the same name.
                    if (originalData.coinSymbol.toLowerCase().contains(constraint.toString().trim { it <= ' ' }.toLowerCase())){
                        newData.add(originalData)
                    }
                }
                results.values = newData
                results.count = newData.size
            }
            return results
        }

        /**
         * Android calls this on the main thread with the values from performFiltering. The
         * unchecked cast relies on performFiltering always storing an ArrayList.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
           val data = results.values
            this@OTCAssetAdapter.data = data as ArrayList<OTCAssetBean.CoinMap>
            // The listener receives the new list before the rows are refreshed; both notify calls
            // run in either case.
            if (listener != null){
                listener!!.getFilterData(this@OTCAssetAdapter.data)
                notifyDataSetChanged()
                notifyItemRangeChanged(0,this@OTCAssetAdapter.data.size)
            }else{
                notifyDataSetChanged()
                notifyItemRangeChanged(0,data.size)
            }
        }
    }
}
