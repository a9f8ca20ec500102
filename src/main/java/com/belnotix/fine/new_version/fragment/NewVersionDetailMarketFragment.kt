/*
 * Lists the coins of one market, lets the user reorder them from three column headers, and keeps a
 * websocket open to subscribe to live quotes for those coins. loadData builds tick rows from
 * CoinManager2 for the market named in the arguments and copies them into three lists:
 * mainTickList keeps the default order, normalTickList is re-sorted in place, and tickList is what
 * the adapter shows. Each header click cycles its own state 0→1→2→0 and resets the other two
 * headers through refreshTransferImageView. initData opens or reuses the socket, onOpen subscribes
 * every symbol, and binary frames are either answered as ping with pong or passed to handleData.
 */
package com.belnotix.fine.new_version.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadFragment
import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.manager.LikesManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.MarketDetail4Activity
import com.belnotix.fine.ui.adapter.MarketDetailAdapter
import com.belnotix.fine.utils.ByteUtils
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import com.chad.library.adapter.base.BaseQuickAdapter

import java.net.URI
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.fragment_market_detail.*

import org.java_websocket.client.WebSocketClient
import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource
import org.json.JSONObject

/**
 * The adapter holds the same tickList instance, so the sort handlers refill it with clear and
 * addAll instead of reassigning it, and then call notifyDataSetChanged.
 */
class NewVersionDetailMarketFragment : LazyLoadFragment() {

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: Int): NewVersionDetailMarketFragment =
                NewVersionDetailMarketFragment().apply {
                    arguments = Bundle().apply {
                        putString("market_name", param1)
                        putInt("cur_index", param2)
                    }
                }
    }

    lateinit var adapter: MarketDetailAdapter
    lateinit var mSocketClient: WebSocketClient
    private var curIndex: Int = 0
    private var symbols: ArrayList<CoinMapBean> = ArrayList()
    /**
     * Default order, set once in loadData; the third click on any header copies it back into
     * tickList.
     */
    var mainTickList: ArrayList<QuotesData.Tick> = ArrayList()
    /**
     * Working copy that each ascending or descending click sorts in place; it keeps its last order
     * between clicks.
     */
    private var normalTickList: ArrayList<QuotesData.Tick> = ArrayList()
    var tickList: ArrayList<QuotesData.Tick> = ArrayList()
    var marketName: String = ""
    //根据名称进行 默认0 升序1  降序2
    var nameIndex: Int = 0
    //根据最新价进行 默认0 升序1  降序2
    var newPriceIndex: Int = 0
    //根据涨跌进行 默认0 升序1  降序2
    var limitIndex: Int = 0

    override fun setLayoutId(): Int = R.layout.fragment_market_detail

    override fun loadData() {
        if (arguments != null) {
            // The !! throws if arguments exist but hold no market_name string.
            marketName = arguments!!.getString("market_name")!!
            curIndex = arguments!!.getInt("cur_index")
        }

        symbols = CoinManager2.getCoinsByMarket(marketName)
        val iterator2 = symbols.iterator()
        while (iterator2.hasNext()) {
            val coinMapBean = iterator2.next()
            // Only name, symbol and newcoinFlag are set here; every other Tick field keeps its
            // constructor default.
            val tick = QuotesData.Tick(
                    name = coinMapBean.name,
                    symbol = coinMapBean.symbol,
                    newcoinFlag = coinMapBean.newcoinFlag
            )
            // contains goes through Tick.equals, so a coin equal to one already added is skipped.
            if (!mainTickList.contains(tick))
                mainTickList.add(tick)
        }
        //设置主题列表按照默认的排序顺序
        if (mainTickList.size > 1) {
            // Sorting is skipped for zero or one element, where order cannot change.
            Collections.sort(mainTickList, MainTickComparator())
        }
        // addAll copies references, so all three lists share the same Tick objects and only their
        // ordering differs.
        normalTickList.addAll(mainTickList)
        tickList.addAll(mainTickList)
    }

    override fun initView() {
        adapter = MarketDetailAdapter(tickList)
        rv_market_detail?.layoutManager = LinearLayoutManager(context)
        rv_market_detail?.adapter = adapter
        rv_market_detail?.isNestedScrollingEnabled = false
        // The elvis return stops initView when the RecyclerView is missing, so the empty view, the
        // item listener and the header clicks are then never set up.
        adapter.bindToRecyclerView(rv_market_detail ?: return)
        rv_market_detail?.setHasFixedSize(true)
        ll_item_titles?.visibility = View.VISIBLE
        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
        Log.d(logTag(), "非自选===：${adapter.data.size}")

        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
            ) {
                // position indexes the adapter's current data, which follows whichever order the
                // last header click produced.
                val tick = adapter?.data!![position] as QuotesData.Tick
                Log.d(logTag(), "========点击：========" + tick)
                // A row with an empty name is removed from the adapter instead of opening a detail
                // screen.
                if (TextUtils.isEmpty(tick.name)) {
                    adapter?.remove(position)
                } else {
                    // The CoinMapBean is looked up again by symbol, because the Tick row does not
                    // carry it.
                    val coinBySymbol = CoinManager2.getCoinBySymbol(tick.symbol)
                    MarketDetail4Activity.start(context!!, coinBySymbol)
                }
            }
        }

        setOnclick()
    }


    /**
     * Marks only the first element as isFirst; for example, [A, B, C] sorted to [C, A, B] leaves C
     * true and A, B false. An empty list returns before get(0) could throw.
     */
    fun setFristData(beans: ArrayList<QuotesData.Tick>) {
        if (beans.isEmpty()) {
            return
        }
        for (ticks1 in beans) {
            ticks1.isFirst = false
        }
        beans.get(0).isFirst = true
    }

    fun setOnclick() {
        //根据名称点击
        tv_name?.setOnClickListener() {
            // Resets the price and change headers first, so only one column shows a sort arrow;
            // nameIndex itself is left for the when below.
            refreshTransferImageView(0)
            when (nameIndex) {
                0 -> {
                    //升序
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, NameAscComparator())
                    }
                    if (normalTickList.size > 1) {
                        // Collections.sort is stable, so items this second comparator treats as
                        // equal keep the order the first sort gave them.
                        Collections.sort(normalTickList, NameAscTieComparator())
                    }
                    setFristData(normalTickList)
                    // Clears and refills the list the adapter already holds, because assigning a
                    // new list would leave the adapter showing the old one.
                    tickList.clear()
                    tickList.addAll(normalTickList)
                    //下一步进行降序
                    nameIndex = 1
                    iv_name_up?.imageResource = R.mipmap.quotes_up_daytime
                }
                1 -> {
                    //降序
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, NameDescComparator())
                    }
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, NameDescTieComparator())
                    }
                    setFristData(normalTickList)

                    tickList.clear()
                    tickList.addAll(normalTickList)
                    nameIndex = 2
                    iv_name_up?.imageResource = R.mipmap.quotes_under_daytime
                }
                2 -> {
                    //默认
                    tickList.clear()
                    // Restores the default order from mainTickList; normalTickList keeps its last
                    // sorted order.
                    tickList.addAll(mainTickList)
                    nameIndex = 0
                    iv_name_up?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                }
            }
            // Runs after every branch, so the list redraws on each of the three states.
            adapter.notifyDataSetChanged()
        }

        //新根据价格
        tv_new_price?.setOnClickListener() {
            // Same three-state cycle as the name header, driven by newPriceIndex and the price
            // comparators.
            refreshTransferImageView(1)
            when (newPriceIndex) {
                0 -> {
                    //升序
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, PriceAscComparator())
                    }

                    if (normalTickList.size > 1) {
                        // Stable sort again: ties under the second comparator keep the price order
                        // from the line above.
                        Collections.sort(normalTickList, PriceAscTieComparator())
                    }
                    setFristData(normalTickList)
                    tickList.clear()
                    tickList.addAll(normalTickList)
                    newPriceIndex = 1
                    iv_new_price?.imageResource = R.mipmap.quotes_up_daytime
                }
                1 -> {
                    //降序
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, PriceDescComparator())
                    }
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, PriceDescTieComparator())
                    }
                    setFristData(normalTickList)
                    tickList.clear()
                    tickList.addAll(normalTickList)
                    newPriceIndex = 2
                    iv_new_price?.imageResource = R.mipmap.quotes_under_daytime
                }
                2 -> {
                    //默认
                    tickList.clear()
                    tickList.addAll(mainTickList)
                    newPriceIndex = 0
                    iv_new_price?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                }
            }
            adapter.notifyDataSetChanged()
        }
        //根据涨跌再次点击
        tv_limit?.setOnClickListener {
            // Same cycle for the change column, driven by limitIndex.
            refreshTransferImageView(2)
            when (limitIndex) {
                0 -> {
                    //升序
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, LimitAscComparator())
                    }
                    if (normalTickList.size > 1) {
                        // Ties under the second comparator keep the order produced by the first
                        // sort, since the sort is stable.
                        Collections.sort(normalTickList, LimitAscTieComparator())
                    }
                    setFristData(normalTickList)
                    tickList.clear()
                    tickList.addAll(normalTickList)
                    limitIndex = 1
                    iv_new_limit?.imageResource = R.mipmap.quotes_up_daytime
                }
                1 -> {
                    //降序
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, LimitDescComparator())
                    }
                    if (normalTickList.size > 1) {
                        Collections.sort(normalTickList, LimitDescTieComparator())
                    }
                    setFristData(normalTickList)
                    tickList.clear()
                    tickList.addAll(normalTickList)
                    limitIndex = 2
                    iv_new_limit?.imageResource = R.mipmap.quotes_under_daytime
                }
                2 -> {
                    //默认
                    tickList.clear()
                    tickList.addAll(mainTickList)
                    limitIndex = 0
                    iv_new_limit?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                }
            }
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * status is the header just clicked: 0 name, 1 price, 2 change. The other two headers get the
     * default icon and state 0. For example, after price ascending (newPriceIndex 1), tapping name
     * resets newPriceIndex to 0, so the next price tap starts ascending again. Other values change
     * nothing.
     */
    fun refreshTransferImageView(status: Int) {
        when (status) {
            0 -> {
                iv_new_price?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                iv_new_limit?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                newPriceIndex = 0
                limitIndex = 0
            }
            1 -> {
                iv_name_up?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                iv_new_limit?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                nameIndex = 0
                limitIndex = 0
            }
            2 -> {
                iv_name_up?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                iv_new_price?.imageResource = R.mipmap.quotes_upanddown_default_daytime
                nameIndex = 0
                newPriceIndex = 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The colour scheme is re-read on every resume, so a value changed while the fragment was
        // hidden takes effect on return.
        adapter.colorRiseType = PublicInfoManager.instance.colorType
        Log.d(logTag(), "====curMarkName:==" + marketName)
        Log.d(logTag(), "========likesssss==========" + LikesManager.getItems().size)
    }

    /**
     * Sorts symbols in place, which sets the order that subMessage sends subscriptions in.
     */
    fun mainList() {
        if (symbols.size > 1) {
            Collections.sort(symbols, MainListComparator())
        }
    }


    /**
     * The JSON is parsed only to check for a non-null tick key; the raw string, not the parsed
     * object, goes to HandleDataCallback on a background thread. Malformed input is printed and
     * dropped.
     */
    fun handleData(data: String) {
        try {
            val json = JSONObject(data)
            Log.d(logTag(), "====json:=" + json)
            if (!json.isNull("tick")) {
                doAsync(HandleDataCallback(this@NewVersionDetailMarketFragment, data))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    //实时更新数据
    private fun initSocket() {
        // Each call builds a new client and overwrites the field, so the handlers below always
        // refer to the newest one.
        mSocketClient = object : WebSocketClient(URI(ApiConstants.SOCKET_ADDRESS)) {
            override fun onOpen(serverHandshake: ServerHandshake?) {
                Log.i(logTag(), "onOpen")
                // Subscribing here is needed because subMessage returns early while the socket is
                // not yet open.
                subMessage(symbols)
            }


            override fun onMessage(s: String?) {
                Log.i(logTag(), "onMessage")
            }

            override fun onClose(i: Int, s: String?, b: Boolean) {
                Log.i(logTag(), "onClose" + s)

            }

            override fun onMessage(buf: ByteBuffer?) {
                super.onMessage(buf)
                if (buf == null) {
                    return
                }
                val s = ByteUtils.bytesToString(buf.array())
                if (!s.isNullOrBlank()) {

                    // Any frame containing ping anywhere is echoed with every ping replaced by
                    // pong; for example {"ping":5} is sent back as {"pong":5}. Other frames go to
                    // handleData.
                    if (s.contains("ping")) {
                        val resData = s.replace("ping", "pong")
                        Log.d(logTag(), "=====lllllllllllll=======" + resData)
                        mSocketClient.send(resData)
                    } else {
                        handleData(s)
                    }
                }

            }


            override fun onError(e: Exception?) {
                Log.i(logTag(), "onError" + (e?.printStackTrace().apply { }))
            }
        }
        // connect returns at once; onOpen and the message callbacks run later on the client's own
        // thread.
        mSocketClient.connect()
    }

    /**
     * 订阅symbols
     *
     * @param symbols
     */
    fun subMessage(symbols: ArrayList<CoinMapBean>?) {
        // The guards below return quietly for a null or empty list, an unbuilt client or a closed
        // socket; in the closed case onOpen subscribes again later.
        if (symbols == null)
            return
        if (symbols.isEmpty())
            return
        if (!::mSocketClient.isInitialized)
            return
        if (!mSocketClient.isOpen) {
            return
        }

        var executors = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
        if (!symbols.isEmpty())
            try {
                // map is used only for its side effect: one request per symbol. A
                // WebsocketNotConnectedException for one symbol is printed and the loop goes on to
                // the rest.
                symbols.map {
                    try {
                        mSocketClient.send(SubscribeUtils.request24Info(it.symbol))
                        Log.d(logTag(), "====线程" + Thread.currentThread().getName() + "=====")
                    } catch (e: WebsocketNotConnectedException) {
                        e.printStackTrace()
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
    }

    override fun onStop() {
        super.onStop()
        // isInitialized guards the lateinit field, which stays unset until initData has run
        // initSocket.
        if (::mSocketClient.isInitialized) {
            if (mSocketClient.isOpen) {
                mSocketClient.close()
            }
        }
        Log.d(logTag(), "=======onStop()========")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {

        Log.d(logTag(), "market:$marketName=isViewCreated:${isViewCreated}" + ",isVisible2User:${isVisible2User}" + ",isParentVisible:${isParentHidden}"
                + ",isDataLoaded:${isDataLoaded}==========")
        // An open socket is reused and only resubscribed; otherwise a fresh client is built and
        // connected.
        if (::mSocketClient.isInitialized && mSocketClient.isOpen) {
            subMessage(symbols)
            return
        }
        initSocket()

    }

    override fun cancelLoadData() {
        Log.d(logTag(), "======cancelLoadData:$marketName========")
        // Closing here means the next initData finds the socket not open and builds a new client.
        if (::mSocketClient.isInitialized && mSocketClient.isOpen) {
            mSocketClient.close()
        }
    }
}
