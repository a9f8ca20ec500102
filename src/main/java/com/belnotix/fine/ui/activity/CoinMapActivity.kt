/*
 * Lists the pairs the coin map marks as shown and filters them as the user types. Every list
 * handed to the adapter first goes through markLikes, which sets each bean's isAdd from the saved
 * favourites. That keeps each add or remove button in line with the favourites, both at start and
 * after every filter. The search text goes to the adapter's filter, which hands its result back
 * through FilterListener.
 */
package com.belnotix.fine.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import com.belnotix.fine.R
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.manager.LikesManager
import com.belnotix.fine.ui.adapter.CoinMapAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_coin_map.*

/**
 * Every pair the exchange shows, found by typing part of its symbol, each with the button that adds it to the
 * favourites or takes it out.
 */
class CoinMapActivity : NewBaseActivity() {
    companion object {
        /** type: what the list is opened for ("add_coin_map": choosing favourites). */
        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, CoinMapActivity::class.java).putExtra("type", type))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin_map)
        // Only entries whose isShow is 1 are listed; any other value hides the pair here.
        val coins = CoinManager2.coinMapList.filter { it.isShow == 1 }
        val adapter = CoinMapAdapter(ArrayList(markLikes(coins)))
        rv_coin_map.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv_coin_map)
        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
        adapter.setListener(object : CoinMapAdapter.FilterListener {
            override fun getFilterData(list: List<CoinMapBean>?) {
                // A null filter result shows the empty view rather than the old rows.
                adapter.replaceData(markLikes(list ?: emptyList()))
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                adapter.filter.filter(s)
            }
        })
    }

    // onEach changes the beans in place and returns the same list, so the marks are stored on the
    // beans themselves.
    private fun markLikes(coins: List<CoinMapBean>) = coins.onEach { it.isAdd = LikesManager.isExisted(it.symbol) }
}
