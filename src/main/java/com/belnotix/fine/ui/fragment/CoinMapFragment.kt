/*
 * Shows a selectable list of coins for one market and returns the tapped coin to the hosting
 * activity as a result. newInstance stores the market name and current coin in the arguments, and
 * onCreate reads them back. onActivityCreated builds the list, taking favourites from LikesManager
 * or a market's coins from CoinManager2, and flags the coin that matches the current symbol. A tap
 * puts that coin in the result intent, saves its symbol through SymbolManager and finishes the
 * activity.
 */
package com.belnotix.fine.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belnotix.fine.R
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.manager.LikesManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.ui.adapter.ChangeCoinMapAdapter

import kotlinx.android.synthetic.main.fragment_coin_map.*

import java.io.Serializable

/**
 * A simple [Fragment] subclass.
 * Use the [CoinMapFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CoinMapFragment : Fragment() {
    val TAG =  CoinMapFragment::class.java.simpleName
    /**
     * Market name read from the arguments; it selects the favourites branch only when it equals
     * the market_text_customZone string.
     */
    private var curMarketName: String? = null
    /**
     * Symbol of the current coin, compared with each coin's symbol to decide which entry is
     * flagged as selected.
     */
    private var curCoin: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            curMarketName = it.getString("cur_market_name")
            curCoin = it.getString("cur_coin")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coin_map, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The list is built here rather than in onCreate because initViews uses the synthetic
        // rv_coinmap view, which exists only after onCreateView has inflated the layout.
        initViews()
    }

    private fun initViews() {
        var coins = ArrayList<CoinMapBean>()
        //如果不是自选市场
        if (curMarketName != getString(R.string.market_text_customZone)) {
            Log.d(TAG, "=======当前选中币种：====$curMarketName=====$curCoin")
            // A null market name reaches this branch and is looked up as an empty string; a null
            // or empty result leaves coins empty, so the empty view is shown.
            val list = CoinManager2.getCoinsByMarket(curMarketName ?: "")
            if (!list.isNullOrEmpty()) {
                for (coin in list) {
                    // The flag is set on the objects the manager returned, and no other coin's
                    // flag is cleared here.
                    if (coin.symbol == curCoin) {
                        coin.isSelected = true
                    }
                    coins.add(coin)
                }
            }

        } else {
            // Favourites come from the values of the likes map, so the list order follows that
            // map's iteration order rather than any market order.
            coins = ArrayList(LikesManager.getItems().values)
            for (coin in coins) {
                if (coin.symbol == curCoin) {
                    coin.isSelected = true
                }
            }
        }
        rv_coinmap.layoutManager = LinearLayoutManager(context)
        val changeCoinMapAdapter = ChangeCoinMapAdapter(coins)

        changeCoinMapAdapter.bindToRecyclerView(rv_coinmap)
        // Shown when coins is empty, for example when no favourites are saved.
        changeCoinMapAdapter.setEmptyView(R.layout.ly_empty_withdraw_address)
        rv_coinmap.adapter = changeCoinMapAdapter
        // The clicked coin is read from the local coins list by its position.
        changeCoinMapAdapter.setOnItemClickListener { adapter, view, position ->

            val intent = Intent()

            Log.d(TAG, "======test:=====" + coins[position].toString())
            // The cast needs CoinMapBean to implement Serializable, or the tap throws
            // ClassCastException.
            intent.putExtra("symbol", coins[position] as Serializable)
            // The symbol is recorded through SymbolManager in addition to being returned in the
            // intent.
            SymbolManager.instance.saveTradeSymbol(coins[position].symbol, 0)

            activity?.run {
                // The result is set before finish so that the calling activity receives RESULT_OK
                // together with the intent.
                setResult(Activity.RESULT_OK, intent)
            }
            activity?.run {
                finish()
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment CoinMapFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CoinMapFragment().apply {
                // These keys must match the ones read back in onCreate.
                arguments = Bundle().apply {
                    putString("cur_market_name", param1)
                    putString("cur_coin", param2)
                }
            }
    }
}
