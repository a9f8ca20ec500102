/*
 * Lists the fund coins from the server as choices, with an "all coins" row first when asked for,
 * and marks the current choice. A tap returns the chosen name and its position to the caller, then
 * closes the screen. The list is shared between the adapter and the network callback, which
 * refills it and notifies the adapter.
 */
package com.belnotix.fine.ui.newi.main1

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.bean.coin.CoinBean
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.ui.adapter.SelectCoinAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Chooses a coin to filter records by, "all coins" first when asked for, the current choice marked; the
 * choice goes back to the caller as its name ("selected_coin", empty for all coins) and its place in the list ("selected_id").
 */
class CoinActivity : NewBaseActivity() {
    companion object {
        const val SELECTED_COIN = "selected_coin"
        const val SELECTED_ID = "selected_id"
        const val WITH_ALL = "with_all"
        /**
         * The caller checks for this code in onActivityResult when it uses forResult.
         */
        const val REQUEST_CODE = 9527

        /** coin: the current choice; withAll: "all coins" offered first; position: the current choice's place. */
        fun start(activity: Activity, coin: String, withAll: Boolean, market: String, position: Int, forResult: Boolean) {
            val intent = Intent(activity, CoinActivity::class.java)
                .putExtra(SELECTED_COIN, coin).putExtra(WITH_ALL, withAll).putExtra(SELECTED_ID, position)
            // Without forResult, the chosen coin is not returned to the caller.
            if (forResult) activity.startActivityForResult(intent, REQUEST_CODE) else activity.startActivity(intent)
        }
    }

    /**
     * The same list is handed to the adapter, so clearing and refilling it here changes what the
     * adapter shows.
     */
    private val coins = ArrayList<CoinBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin)
        val list = findViewById<RecyclerView>(R.id.rv_coin)
        list.layoutManager = LinearLayoutManager(this)
        val adapter = SelectCoinAdapter(coins, 0)
        adapter.bindToRecyclerView(list)
        adapter.setOnItemClickListener { _, _, position ->
            val all = position == 0 && intent.getBooleanExtra(WITH_ALL, false)
            // For example, with with_all set, a tap on position 0 returns an empty name and 0, and
            // a tap on position 2 returns the second coin's name.
            setResult(Activity.RESULT_OK, Intent().putExtra(SELECTED_COIN, if (all) "" else coins[position].name).putExtra(SELECTED_ID, position))
            finish()
        }
        // A missing current choice counts as "all coins".
        val current = intent.getStringExtra(SELECTED_COIN) ?: ""
        ApiClient.instance.getFundCoinMap().bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>>() {
                override fun onSuccess(data: LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>?) {
                    // The coins of every group in the map are joined in the map's order; null data
                    // leaves the list empty.
                    val names = data?.values?.flatten()?.map { it.coin } ?: return
                    val all = if (intent.getBooleanExtra(WITH_ALL, false)) listOf(getString(R.string.select_all_coin)) else emptyList()
                    coins.clear()
                    coins.addAll((all + names).map { name ->
                        CoinBean().apply {
                            this.name = name
                            // For example, with with_all set and an empty current choice, the "all
                            // coins" row is marked; with "BTC" as the current choice, only the BTC
                            // row is.
                            isSelected = name == current || (current.isEmpty() && name in all)
                        }
                    })
                    adapter.notifyDataSetChanged()
                }
            })
    }
}
