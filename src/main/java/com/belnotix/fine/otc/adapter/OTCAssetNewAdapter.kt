/*
 * Binds account-balance beans into asset rows. Each row shows a coin symbol, an icon chosen from
 * that symbol, and the available and frozen balances. On every bind, convert reads the shared
 * assets-hidden flag from PublicInfoManager: when it is set, both balance views are masked;
 * otherwise the balances are written rounded to 2 places for USDT and 4 for other coins. getFilter
 * lazily builds a single MyFilter, whose publishResults replaces data, informs any registered
 * FilterListener and refreshes the rows. getcoinbalance requests one coin's balance on the io
 * scheduler and writes it to a holder on the main thread.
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
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.NetObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * tag is passed through toString() as the first argument of the balance request, so a null tag is
 * sent as the text "null".
 */
open class OTCAssetNewAdapter(var data: ArrayList<AccountInfoNewinfoBean>,var tag: String?) :
    BaseQuickAdapter<AccountInfoNewinfoBean, BaseViewHolder>(R.layout.item_asset_otc,data),Filterable {
    /**
     * Created on the first getFilter call and then reused, so its originalData stays the list held
     * at that moment, even after publishResults reassigns data.
     */
    private var filter: MyFilter? = null
    /**
     * Set only through setListener; while it is null, publishResults skips the callback.
     */
    private var listener: FilterListener? = null
    override fun convert(helper: BaseViewHolder, bean: AccountInfoNewinfoBean?) {
        helper.setText(R.id.tv_default_coin,bean?.coinSymbol)
        // Read again on every bind, so a change to the flag reaches the rows that are rebound
        // after the next notify call.
        val isOpen=PublicInfoManager.instance.isAssetsHidden
        if(isOpen){
            // The mask is applied with the same flag value that was just tested, so it is always
            // true in this branch.
            ClipboardUtils.setMaskVisible(PublicInfoManager.instance.isAssetsHidden,helper.getView<TextView>(R.id.tv_normal_balance))
            ClipboardUtils.setMaskVisible(PublicInfoManager.instance.isAssetsHidden,helper.getView<TextView>(R.id.tv_lock_balance))
            // An empty symbol gets the default mipmap, while BTC, USDT and ETH load bundled
            // drawables through Glide; any other symbol matches no branch and leaves the ImageView
            // unchanged.
            when {
                // bean!! throws if the item at this position is null.
                bean!!.coinSymbol.isEmpty() ->
                    helper.setImageResource(R.id.default_coin, R.mipmap.coin_default)
                bean.coinSymbol == "BTC" -> Glide.with(mContext)
                    .load(R.drawable.btc_icon).apply(RequestOptions())
                    .into(helper.getView<ImageView>(R.id.default_coin))
                bean.coinSymbol == "USDT" -> Glide.with(mContext)
                    .load(R.drawable.usdt_icon).apply(RequestOptions())
                    .into(helper.getView<ImageView>(R.id.default_coin))
                bean.coinSymbol == "ETH" -> Glide.with(mContext)
                    .load(R.drawable.eth_icon).apply(RequestOptions())
                    .into(helper.getView<ImageView>(R.id.default_coin))
            }
        }else{
            if (bean != null) {
                // For example, a USDT balance of 12.3456 is passed to scale as "12.3456" with 2
                // places, while every other coin is scaled with 4 before formatting.
                if(bean.coinSymbol=="USDT"){
                    helper.setText(R.id.tv_normal_balance, NumberUtils.format(
                        NumberUtils.scale(bean.balance.toString(), 2).toString()
                    )
                    )
                    helper.setText(R.id.tv_lock_balance, NumberUtils.format(
                        NumberUtils.scale(
                            bean.freezeBalance.toString(),
                            2
                        ).toString()
                    )
                    )
                }else{
                    helper.setText(R.id.tv_normal_balance, NumberUtils.format(
                        NumberUtils.scale(bean.balance.toString(), 4).toString()
                    )
                    )
                    helper.setText(R.id.tv_lock_balance, NumberUtils.format(
                        NumberUtils.scale(
                            bean.freezeBalance.toString(),
                            4
                        ).toString()
                    )
                    )

                }
            }
            when {
                // Same icon selection as in the masked branch; this bean!! throws on a null item
                // even though the balance step above checked for null.
                bean!!.coinSymbol.isEmpty() ->
                    helper.setImageResource(R.id.default_coin, R.mipmap.coin_default)
                bean.coinSymbol == "BTC" -> Glide.with(mContext)
                    .load(R.drawable.btc_icon).apply(RequestOptions())
                    .into(helper.getView<ImageView>(R.id.default_coin))
                bean.coinSymbol == "USDT" -> Glide.with(mContext)
                    .load(R.drawable.usdt_icon).apply(RequestOptions())
                    .into(helper.getView<ImageView>(R.id.default_coin))
                bean.coinSymbol == "ETH" -> Glide.with(mContext)
                    .load(R.drawable.eth_icon).apply(RequestOptions())
                    .into(helper.getView<ImageView>(R.id.default_coin))
            }
        }
    }

    /***
     * 获取过滤器
     */
    override fun getFilter():Filter {
        if(filter==null){
            filter=MyFilter(data)
        }
        // filter was assigned just above when it was null, so the elvis fallback only satisfies
        // the nullable type.
        return filter ?: MyFilter(data)
    }
    inner class MyFilter(private val originalData:ArrayList<AccountInfoNewinfoBean>): Filter() {
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            val results= FilterResults()
            val filteredData: ArrayList<AccountInfoNewinfoBean>
            // An empty constraint returns originalData itself, not a copy, so publishResults makes
            // data that same list object.
            if (TextUtils.isEmpty(constraint)){
                results.values=originalData
                results.count=originalData.size
            }else{
                filteredData=ArrayList()
                // nothing is matched, so a non-empty constraint yields an empty list
                for(bean in originalData){

                }
                results.values=filteredData
                results.count=filteredData.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // The cast holds because performFiltering always stores an ArrayList in values.
            data = results.values as ArrayList<AccountInfoNewinfoBean>
            if (listener!=null){
                listener?.getFilterData(data)
            }
            // A full refresh is followed by a range change covering the new list size.
            notifyDataSetChanged()
            notifyItemRangeChanged(0,data.size)
        }

    }

    /***
     *获取币种余额
     */
    private fun getcoinbalance(holder: BaseViewHolder, symbol: String) {
        // subscribeOn(io) keeps the request off the main thread, and observeOn(mainThread) lets
        // the callbacks call setText on the views.
        ApiClient.instance.getAccountBalance(tag.toString(),symbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :NetObserver<AccountInfoNewinfoBean>(){
                    override fun onHandleSuccess(bean: AccountInfoNewinfoBean?) {

                        if (bean != null) {
                            // Always 4 places here, USDT included, whereas convert uses 2 for
                            // USDT.
                            holder.setText(R.id.tv_normal_balance, NumberUtils.format(
                                    NumberUtils.scale(bean.balance.toString(), 4).toString()
                            )
                            )
                            holder.setText(R.id.tv_lock_balance, NumberUtils.format(
                                    NumberUtils.scale(
                                            bean.freezeBalance.toString(),
                                            4
                                    ).toString()
                            )
                            )
                        }

                    }

                    override fun onHandleError(code: Int, msg: String?) {

                        // Hands the error to NetObserver's default handling; the row's balance
                        // text is not touched.
                        super.onHandleError(code, msg)
                    }
                })
    }

    /**
     * Holds only one listener, so each call replaces the previous one.
     */
    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    /**
     * Called with the published list after data has been replaced and before the rows are
     * refreshed.
     */
    interface FilterListener {
        fun getFilterData(list:ArrayList<AccountInfoNewinfoBean>)
    }

}
