/*
 * Shows the user's liked coins as a searchable list whose rows are refreshed live from a
 * websocket. `onFragmentResume()` rebuilds the rows from `LikesManager`, wires a fresh adapter and
 * then observes `NewMainActivity.loginLiveData`: empty text reloads the whole liked list, any
 * other text goes to the adapter's filter. The socket is opened in
 * `onFragmentResume(firstResume)`, and one subscription per liked symbol is sent on open. Each
 * incoming message goes through `handleData`, which matches its channel to a row and updates that
 * row. `onFragmentPause` closes and drops the socket, so the next resume starts a new connection.
 */
package com.belnotix.fine.new_version.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.base.getViewModel
import com.belnotix.fine.base.socket.AppWebSocketClient
import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.base.socket.WebSocketFactory
import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.detail.DetailViewModel
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.manager.LikesManager
import com.belnotix.fine.new_version.activity.MarketDetail4Activity
import com.belnotix.fine.new_version.adapter.SearchCoinAdapter
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import com.meldebex.news.util.JsonUtils
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * Hosted either in `NewMainActivity` or in `MarketDetail4Activity`; a row click reports the chosen
 * coin differently for each host.
 */
class SearchLikesFragment : LazyLoadBaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: Int): SearchLikesFragment {
            // The two argument keys written here are the ones `initData` reads back, so both must
            // change together.
            return SearchLikesFragment().apply {
                arguments = Bundle().apply {
                    putString("market_name", param1)
                    putInt("cur_index", param2)
                }
            }
        }
    }

    private var curIndex: Int = 0

    lateinit var adapter: SearchCoinAdapter
    override fun setLayoutId(): Int {
        return R.layout.fragment_search_coin
    }

    override fun initView() {
    }
    private var mSocketClient: AppWebSocketClient? = null
    /**
     * Created on first use, which is the row click handler; `activity!!` throws if the fragment is
     * detached by then.
     */
    private val detailViewModel by lazy { getViewModel(activity!!, DetailViewModel::class.java) }

    private var marketName = ""

    /**
     * Replaced on every reload; it drives both the subscriptions sent and the channels
     * `handleData` accepts.
     */
    private var symbols = ArrayList<CoinMapBean>()
    /**
     * Backing list handed to the adapter and searched by channel when a tick arrives.
     */
    private var tickList = ArrayList<QuotesData.Tick>()
    private val socketCallback = object : SocketCallback(103) {
        // Every liked symbol is subscribed again on each open, because sends made before the
        // client existed were dropped.
        override fun onOpen(handshakedata: ServerHandshake?) {
            subMessage(symbols)
        }


        override fun onMessage(message: String) {
            super.onMessage(message)
            //处理数据
            handleData(message)
        }
    }
    override fun initData() {
        arguments?.apply {
            // `!!` throws if the key is missing; `newInstance` always puts it.
            marketName = this.getString("market_name")!!
            curIndex = this.getInt("cur_index")
        }
    }

    /**
     * Parsing runs off the main thread in `doAsync`, and only the row update goes back through
     * `uiThread`, so the list is touched on one thread only.
     */
    fun handleData(data: String) {
        try {
            val json = JSONObject(data)
            val channel = json.getString("channel")

            // Built again for each message so it follows the current `symbols`, not the list at
            // subscribe time.
            val currentSymbolList = mutableListOf<String>()
            symbols.forEach {
                currentSymbolList.add(SubscribeUtils.request24Info(it.symbol, isChannel = true))
            }

            // Messages without a tick, or for a channel no current symbol maps to, are dropped.
            if (!json.isNull("tick") && currentSymbolList.contains(channel)) {
                doAsync {
                    val tickChannel = json.getString("channel")
                    val tick = JsonUtils.convert2Quote(data).tick
                    uiThread {
                        // The row index is found by rebuilding each tick's channel string the same way
                        // the subscription built it, so both sides must keep using SubscribeUtils with
                        // isChannel = true.
                        // Found on the main thread, where a search replaces the list, so the tick found is the one updated.
                        val index = tickList.indexOfFirst {
                            SubscribeUtils.request24Info(it.symbol, isChannel = true) == tickChannel
                        }
                        // The index is -1 when no row has that channel, for example after the coin
                        // was unliked, and then nothing is touched.
                        if (index >= 0) {
                            tickList.getOrNull(index)?.updateTick(tick)
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFragmentResume() {
        initViews()
        NewMainActivity.loginLiveData.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                // Unlike `initViews`, this reload does not check `isShow == 1`, so every liked
                // coin comes back when the search is cleared.
                if (TextUtils.isEmpty(t)) {
                    tickList.clear()
                    val coinArrays = LikesManager.getItems()
                    symbols = ArrayList(coinArrays.values)
                    for (symbol in symbols) {
                        val tick = QuotesData.Tick(
                            name = symbol.name,
                            symbol = symbol.symbol,
                            price = symbol.price,
                            volume = symbol.volume
                        )
                        // Relies on `Tick` equality, so a coin that equals one already added is
                        // listed once.
                        if (!tickList.contains(tick)) {
                            tickList.add(tick)
                        }
                    }
                    if (tickList.size > 1) {
                        // Rows are ordered by symbol text, so symbols "eth" then "btc" end up as
                        // "btc", "eth".
                        tickList.sortWith(Comparator { o1, o2 -> compareValues(o1.symbol, o2.symbol) })
                    }
                    adapter.replaceData(tickList)
                    adapter.notifyDataSetChanged()
                    view?.findViewById<RecyclerView>(R.id.rv_search_coin)?.invalidate()
                } else {
                   // The filtered result comes back through the `FilterListener` set in
                   // `initViews`, which puts it into the adapter.
                   adapter.filter.filter(t)
                }
            }
        })
        // While `mSocketClient` is still null these sends are skipped; the callback's `onOpen`
        // sends them again.
        subMessage(symbols)
    }

    /**
     * A new adapter is built on each call, so the click and filter listeners below are set again
     * each time.
     */
    private fun initViews() {
        tickList.clear()
        val coinArrays = LikesManager.getItems()
        symbols = ArrayList(coinArrays.values)
        for (symbol in symbols) {
            if (symbol.isShow == 1) {
                val tick = QuotesData.Tick(
                    name = symbol.name,
                    symbol = symbol.symbol,
                    price = symbol.price,
                    volume = symbol.volume
                )
                if (!tickList.contains(tick)) {
                    tickList.add(tick)
                }

            }
        }
        adapter = SearchCoinAdapter(tickList, isNeedArea = false)
        view?.findViewById<RecyclerView>(R.id.rv_search_coin)?.layoutManager =
            LinearLayoutManager(context)
        (view?.findViewById<RecyclerView>(R.id.rv_search_coin)?.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false
        view?.findViewById<RecyclerView>(R.id.rv_search_coin)?.adapter = adapter
        adapter.apply {
            // Without the list view the remaining setup is skipped
            bindToRecyclerView(
                this@SearchLikesFragment.view?.findViewById<RecyclerView>(R.id.rv_search_coin) ?: return
            )
            this@SearchLikesFragment.view?.findViewById<RecyclerView>(R.id.rv_search_coin)
                ?.setHasFixedSize(true)
            setEmptyView(R.layout.item_new_empty)

            setOnItemClickListener { adapter, _, position ->
                val tick = adapter.data[position] as QuotesData.Tick
                // A row with no name is removed on click instead of being opened.
                if (TextUtils.isEmpty(tick.name)) {
                    adapter.remove(position)
                } else {
                    val symbol = CoinManager2.getCoinBySymbol(tick.symbol)
                    if (activity is NewMainActivity) {
                        // `postValue` is used here; the other branch sets `value` directly, which
                        // `LiveData` only allows on the main thread.
                        CVCTradeFragment.liveData4CoinMapBean.postValue(symbol)
                    } else if (activity is MarketDetail4Activity) {
                        detailViewModel.currentCoinMapLiveData.value = symbol
                    }
                    // The drawer is closed whichever host handled the click; with no such drawer
                    // in the layout, nothing happens.
                    activity?.findViewById<DrawerLayout>(R.id.id_drawerLayout)?.closeDrawer(Gravity.START)
                }

            }
            adapter.listener = object : SearchCoinAdapter.FilterListener {
                override fun getFilterData(list: List<QuotesData.Tick>) {
                    this@SearchLikesFragment.adapter.replaceData(list)
                }

            }
        }
    }

    /**
     * A client is built only when none exists. An open one gets the callback again through
     * `notifyOpen`, and a closed but non-null one is left as it is.
     */
    private fun initSocket() {
        if (mSocketClient == null) {
            val url = ApiConstants.SOCKET_ADDRESS
            mSocketClient = WebSocketFactory.createAndConnect(url, socketCallback)
        } else if (mSocketClient?.isOpen!!) {
            mSocketClient?.notifyOpen(socketCallback)
        }
    }
    /**
     * Sends the plain request form, without `isChannel`; `handleData` compares against the
     * `isChannel = true` form of the same symbol.
     */
    fun subMessage(symbols: ArrayList<CoinMapBean>?) {
        if (symbols.isNullOrEmpty()) return
        if (!symbols.isNullOrEmpty()) {
            symbols.forEach {
                mSocketClient?.send(
                    SubscribeUtils.request24Info(
                        it.symbol
                    )
                )
            }
        }
    }
    override fun onFragmentPause() {
        // Cleared after closing so that the next `initSocket` call creates and connects a new
        // client.
        mSocketClient?.close()
        mSocketClient = null
        super.onFragmentPause()
    }

    override fun onFragmentResume(firstResume: Boolean) {
        super.onFragmentResume(firstResume)
        initSocket()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
