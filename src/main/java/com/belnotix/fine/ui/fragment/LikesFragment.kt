/*
 * Shows the user's watched trading pairs, read from LikesManager, as a sortable list kept live by
 * WebSocket pushes. When nothing is watched, it instead shows a grid of recommended pairs from
 * ApiClient that the user can select and add. refreshData, run on every resume, picks the mode and
 * switches view visibility. In list mode, setupDetailList fills three lists with the same Tick
 * objects: normalTickList in default order, tickList reordered by header clicks, and
 * displayTickList, which the adapter shows. Socket pushes update those shared Ticks in place, and
 * onDestroy closes the socket, unregisters from EventBus and stops polling.
 */
package com.belnotix.fine.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.bean.newhomepage.HomepageTradeBean
import com.belnotix.fine.manager.LikesManager
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.new_version.activity.MarketDetail4Activity
import com.belnotix.fine.new_version.adapter.NewLikesAdapter
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.activity.CoinMapActivity
import com.belnotix.fine.ui.adapter.MarketDetailAdapter
import com.belnotix.fine.utils.ByteUtils
import com.belnotix.fine.utils.NewHomePageUtils
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.api.ApiConstants
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldebex.news.util.JsonUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_likes.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.java_websocket.client.WebSocketClient
import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * Most state lives in fields touched on the main thread; the socket callbacks and the doAsync
 * block in onSocketMessage run on other threads.
 */
class LikesFragment : Fragment(), DialogHelper.ChoiceListener {

    override fun onChoice(data: ArrayList<String>, i: Int) {
    }

    /**
     * 价格比较由大到小
     */
    private fun priceUpComparator() = object : Comparator<QuotesData.Tick> {
        // Returns 1 when o1 has the lower latest price, so higher prices come first: latest 5
        // sorts before latest 3. The price header's first click uses it as the deciding pass.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.latest < o2.latest -> 1
                o1.latest > o2.latest -> -1
                else -> 0
            }
        }
    }

    /**
     * 价格二次排序，按成交量由大到小
     */
    private fun priceUpSecondaryComparator() = object : Comparator<QuotesData.Tick> {
        // Larger amount first; only used as the tie-break pass run just before priceUpComparator.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.amount < o2.amount -> 1
                o1.amount > o2.amount -> -1
                else -> 0
            }
        }
    }

    /**
     * 价格比较由小到大
     */
    private fun priceDownComparator() = object : Comparator<QuotesData.Tick> {
        // Reverse of priceUpComparator: lowest latest price first, used on the price header's
        // second click.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.latest > o2.latest -> 1
                o1.latest < o2.latest -> -1
                else -> 0
            }
        }
    }

    /**
     * 价格二次排序，按成交量由小到大
     */
    private fun priceDownSecondaryComparator() = object : Comparator<QuotesData.Tick> {
        // Smaller amount first; the tie-break pass run ahead of priceDownComparator.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.amount > o2.amount -> 1
                o1.amount < o2.amount -> -1
                else -> 0
            }
        }
    }

    /**
     * 成交量比较由大到小
     */
    private fun limitUpComparator() = object : Comparator<QuotesData.Tick> {
        // Orders by amount, largest first; the tv_limit header's first click uses it as the
        // deciding pass.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.amount < o2.amount -> 1
                o1.amount > o2.amount -> -1
                else -> 0
            }
        }
    }

    /**
     * 成交量二次排序，按价格由大到小
     */
    private fun limitUpSecondaryComparator() = object : Comparator<QuotesData.Tick> {
        // Largest latest price first; the tie-break pass run before limitUpComparator.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.latest < o2.latest -> 1
                o1.latest > o2.latest -> -1
                else -> 0
            }
        }
    }

    /**
     * 成交量比较由小到大
     */
    private fun limitDownComparator() = object : Comparator<QuotesData.Tick> {
        // Smallest amount first, for the tv_limit header's second click.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.amount > o2.amount -> 1
                o1.amount < o2.amount -> -1
                else -> 0
            }
        }
    }

    /**
     * 成交量二次排序，按价格由小到大
     */
    private fun limitDownSecondaryComparator() = object : Comparator<QuotesData.Tick> {
        // Smallest latest price first; the tie-break pass run before limitDownComparator.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.latest > o2.latest -> 1
                o1.latest < o2.latest -> -1
                else -> 0
            }
        }
    }

    /**
     * 默认排序
     */
    private fun defaultTickComparator() = object : Comparator<QuotesData.Tick> {
        // Orders by vol, largest first, and breaks equal vol by amount, largest first. For
        // example, (vol 10, amount 2) sorts after (vol 10, amount 5), and both sort after any vol
        // 12. setupDetailList uses it to build normalTickList, the order every header returns to.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            return when {
                o1.vol < o2.vol -> 1
                o1.vol > o2.vol -> -1

                o1.vol == o2.vol -> {
                    when {
                        o1.amount < o2.amount -> 1
                        o1.amount > o2.amount -> -1
                        else -> 0
                    }
                }
                else -> 0
            }
        }
    }

    /**
     * 名称向上排序
     */
    private fun nameUpComparator() = object : Comparator<QuotesData.Tick> {
        // Sorts A to Z by name, case-insensitively. Names are lower-cased with a fixed locale so
        // the order does not change with the device language. Names differing only in case compare
        // equal and keep the order of the preceding amount pass.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            val k1 = o1.name
            val k2 = o2.name
            return k1.toLowerCase(Locale.CANADA).compareTo(k2.toLowerCase(Locale.CANADA))
        }
    }

    /**
     * 名称二次判断，按成交量
     */
    private fun nameUpSecondaryComparator() = object : Comparator<QuotesData.Tick> {
        // Larger amount first; only used as the tie-break pass before nameUpComparator.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {

            return when {
                o1.amount < o2.amount -> 1
                o1.amount > o2.amount -> -1
                else -> 0
            }
        }
    }

    /**
     * 名称向下排序
     */
    private fun nameDownComparator() = object : Comparator<QuotesData.Tick> {
        // Swapped operands give Z to A, again case-insensitive with the same fixed locale.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {
            val k1 = o1.name
            val k2 = o2.name
            return k2.toLowerCase(Locale.CANADA).compareTo(k1.toLowerCase(Locale.CANADA))
        }
    }

    /**
     * 名称二次排序，按成交量向下
     */
    private fun nameDownSecondaryComparator() = object : Comparator<QuotesData.Tick> {
        // Smaller amount first; the tie-break pass before nameDownComparator.
        override fun compare(o1: QuotesData.Tick, o2: QuotesData.Tick): Int {

            return when {
                o1.amount > o2.amount -> 1
                o1.amount < o2.amount -> -1
                else -> 0
            }
        }
    }

    /**
     * Click state of each header: 0 means the default order is shown, 1 the first sorted order, 2
     * the second. Each click runs the case for the current value and advances it, so three clicks
     * return to default. resetSortIcons puts the other two headers back to 0.
     */
    var nameIndex = 0
    var newPriceIndex = 0
    var limitIndex = 0

    /**
     * Filled from the "cur_index" argument in onCreate.
     */
    private var curIndex = 0

    companion object Factory {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment LikesFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, curIndex: Int): LikesFragment {
            // Stores both values under the keys that onCreate reads back, so they survive the
            // framework recreating the fragment.
            val fragment = LikesFragment()
            val args = Bundle()
            args.putString("market_name", param1)
            args.putInt("cur_index", curIndex)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 市场名称
     */
    private var marketName: String = ""


    /**
     * Created anew by each setupDetailList call. The header click handlers, refreshAfterRemove and
     * onSocketMessage all call it, and setupDetailList runs only when refreshData finds a
     * non-empty watch list.
     */
    lateinit var adapter: MarketDetailAdapter
    /**
     * Created by refreshTopBeans, which fetchTopTrades calls only on its first successful
     * response.
     */
    lateinit var likesAdapter: NewLikesAdapter
    /**
     * Created by initSocket. refreshData builds a new one when this is null or not open, and
     * onDestroy closes it.
     */
    private var socketClient: WebSocketClient? = null

    /**
     * Snapshot of LikesManager's items; onOpen subscribes every symbol in whatever list this field
     * holds when the socket opens.
     */
    private var coinMapBeans = arrayListOf<CoinMapBean>()

    /**
     * 默认排序的 tickList
     */
    private var normalTickList = arrayListOf<QuotesData.Tick>()

    /**
     * 可现实刷新数据的 tickList
     */
    private var displayTickList = arrayListOf<QuotesData.Tick>()

    /**
     * 用于排序的 tickList
     */
    private var tickList = arrayListOf<QuotesData.Tick>()

    /**
     * The arguments come from newInstance; the !! means a missing market_name throws here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            marketName = it.getString("market_name")!!
            curIndex = it.getInt("cur_index")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_likes, container, false)
    }

    /**
     * Runs after the view exists, so the synthetic view references used by setOnclick resolve. The
     * isRegistered check keeps a second call from registering this fragment twice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }


        // Polling for recommendations starts only if the watch list is empty at this point; a list
        // that is non-empty here never starts it.
        if (ArrayList<CoinMapBean>(LikesManager.getItems().values).isEmpty()) {
            startPolling()
        }

        setOnclick()
    }

    /**
     * Handle for the polling subscription, set in onSubscribe and disposed in onDestroy.
     */
    var disposable: Disposable? = null


    /**
     * 点击监听
     */
    fun setOnclick() {
        //名称点击
        tv_name?.setOnClickListener(object : View.OnClickListener {
            // resetSortIcons runs first so the price and volume headers drop back to state 0. Then
            // nameIndex picks the step: 0 sorts A to Z, 1 sorts Z to A, 2 shows normalTickList
            // again. Each step mutates tickList in place, so a sort starts from the order the
            // previous one left.
            override fun onClick(v: View?) {
                resetSortIcons(0)

                when (nameIndex) {
                    0 -> {//默认排序

                        if (tickList.size > 1)
                            // sortWith is stable, so the second sort below sets the final order
                            // and this amount order only breaks ties between equal names.
                            tickList.sortWith(nameUpSecondaryComparator())
                        if (tickList.size > 1)
                            // This pass decides the order shown: name in ascending order, with
                            // equal names kept in amount order from the previous pass.
                            tickList.sortWith(nameUpComparator())

                        // Clears isFirst on every Tick and sets it on the new top row only.
                        setFirstData(tickList)

                        // displayTickList is refilled in place rather than replaced, because it is
                        // the list object handed to MarketDetailAdapter.
                        displayTickList.clear()
                        displayTickList.addAll(tickList)
                        //改变排序方式
                        nameIndex = 1

                        iv_name_up?.backgroundResource = R.mipmap.quotes_up_daytime
                    }
                    1 -> {
                        if (tickList.size > 1)
                            // As with the ascending case, the following descending name sort sets
                            // the final order and this amount order only settles ties.
                            tickList.sortWith(nameDownSecondaryComparator())
                        if (tickList.size > 1)
                            tickList.sortWith(nameDownComparator())

                        setFirstData(tickList)

                        displayTickList.clear()
                        displayTickList.addAll(tickList)
                        nameIndex = 2
                        iv_name_up?.backgroundResource = R.mipmap.quotes_under_daytime
                    }

                    // Restores the default order from normalTickList; tickList is left in its last
                    // sorted order.
                    2 -> {

                        displayTickList.clear()
                        displayTickList.addAll(normalTickList)
                        nameIndex = 0
                        iv_name_up?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime
                    }
                }
                // One full redraw covers every case, since each case replaces all of
                // displayTickList's contents.
                adapter.notifyDataSetChanged()
            }
        })


        //最新价点击
        tv_new_price?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Same three-step cycle as the name header, keyed on newPriceIndex: first click
                // shows highest latest price first, second shows lowest first, third restores the
                // default order. For example, ticks (latest 3, amount 1), (5, 2), (5, 7) become
                // (5, 7), (5, 2), (3, 1) on the first click, with the amount pass settling the tie
                // at 5.
                resetSortIcons(1)

                when (newPriceIndex) {
                    0 -> {//默认排序

                        if (tickList.size > 1)
                            // Because the next sortWith is stable, the list ends up ordered by
                            // price and this amount order only breaks ties between equal prices.
                            tickList.sortWith(priceUpSecondaryComparator())
                        if (tickList.size > 1)
                            tickList.sortWith(priceUpComparator())

                        setFirstData(tickList)

                        displayTickList.clear()
                        displayTickList.addAll(tickList)
                        newPriceIndex = 1
                        iv_new_price?.backgroundResource = R.mipmap.quotes_up_daytime
                    }
                    1 -> {
                        if (tickList.size > 1)
                            // The price sort that follows sets the final order; equal prices
                            // stay in this ascending amount order.
                            tickList.sortWith(priceDownSecondaryComparator())
                        if (tickList.size > 1)
                            tickList.sortWith(priceDownComparator())

                        setFirstData(tickList)

                        displayTickList.clear()
                        displayTickList.addAll(tickList)
                        newPriceIndex = 2

                        iv_new_price?.backgroundResource = R.mipmap.quotes_under_daytime
                    }

                    2 -> {
                        displayTickList.clear()
                        displayTickList.addAll(normalTickList)
                        newPriceIndex = 0
                        iv_new_price?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })

        //成交量点击
        tv_limit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Same cycle for the tv_limit header, keyed on limitIndex and sorting by amount:
                // largest first, then smallest first, then default.
                resetSortIcons(2)

                when (limitIndex) {
                    0 -> {//默认排序

                        if (tickList.size > 1)
                            // The amount sort below runs second on a stable sort, so amount sets the
                            // final order and price only breaks ties.
                            tickList.sortWith(limitUpSecondaryComparator())
                        if (tickList.size > 1)
                            tickList.sortWith(limitUpComparator())

                        setFirstData(tickList)

                        displayTickList.clear()
                        displayTickList.addAll(tickList)
                        limitIndex = 1
                        iv_new_limit?.backgroundResource = R.mipmap.quotes_up_daytime
                    }
                    1 -> {
                        if (tickList.size > 1)
                            // The amount sort that follows sets the final order; equal amounts keep
                            // this ascending price order.
                            tickList.sortWith(limitDownSecondaryComparator())
                        if (tickList.size > 1)
                            tickList.sortWith(limitDownComparator())

                        setFirstData(tickList)

                        displayTickList.clear()
                        displayTickList.addAll(tickList)
                        limitIndex = 2

                        iv_new_limit?.backgroundResource = R.mipmap.quotes_under_daytime
                    }

                    2 -> {
                        displayTickList.clear()
                        displayTickList.addAll(normalTickList)
                        limitIndex = 0

                        iv_new_limit?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * 切换排序时，重置其他排序方式为默认
     */
    fun resetSortIcons(type: Int) {
        // type is the clicked header: 0 name, 1 price, 2 volume. The other two headers get the
        // neutral icon and state 0, while the clicked header's own state is left for its handler
        // to advance.
        when (type) {
            0 -> {
                iv_new_price?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime

                iv_new_limit?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime
                newPriceIndex = 0
                limitIndex = 0
            }
            1 -> {
                iv_name_up?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime

                iv_new_limit?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime
                nameIndex = 0
                limitIndex = 0
            }
            2 -> {
                iv_name_up?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime

                iv_new_price?.backgroundResource = R.mipmap.quotes_upanddown_default_daytime
                nameIndex = 0
                newPriceIndex = 0
            }
        }
    }

    /**
     * 只将第一条数据标记为 first，其余数据清除标记
     */
    fun setFirstData(beans: ArrayList<QuotesData.Tick>) {

        // An empty list returns at once, since beans[0] needs at least one element.
        if (beans.isEmpty()) {
            return
        }

        for (tick in beans) {
            tick.isFirst = false
        }

        beans[0].isFirst = true
    }

    override fun onResume() {
        super.onResume()
        // Re-reads LikesManager on every resume, so watch-list changes made while this fragment
        // was paused are picked up.
        refreshData()
    }

    fun refreshData() {
        coinMapBeans.clear()

        coinMapBeans.addAll(ArrayList<CoinMapBean>(LikesManager.getItems().values))

        // An empty watch list switches to recommendation mode: fetch suggestions, show the grid
        // and add button, and hide the list and its headers.
        if (coinMapBeans.isEmpty()) {
            fetchTopTrades()
            cubtn_view?.visibility = View.VISIBLE
            rv_market_top?.visibility = View.VISIBLE
            rv_market_detail?.visibility = View.GONE
            ll_item_titles?.visibility = View.GONE
        } else {

            // A socket that is already open is kept; a missing or closed one is replaced by
            // initSocket.
            if (socketClient != null) {

                if (!socketClient!!.isOpen) {
                    initSocket()
                }
            } else {
                initSocket()
            }

            // Rebuilds all three lists and a new adapter from the current watch list.
            setupDetailList()

            rv_market_top?.visibility = View.GONE
            rv_market_detail?.visibility = View.VISIBLE
            cubtn_view?.visibility = View.GONE
            ll_item_titles?.visibility = View.VISIBLE

            // Resends a subscription for each watched symbol. refreshCoinSubscriptions skips a
            // socket that is not open yet; a socket that opens later subscribes from onOpen
            // instead.
            if (socketClient != null)
                refreshCoinSubscriptions(ArrayList<CoinMapBean>(LikesManager.getItems().values))
        }
    }

    /**
     * 初始化自选列表
     */
    private fun setupDetailList() {
        // All three lists are emptied first, so a repeat call does not duplicate rows.
        normalTickList.clear()
        tickList.clear()
        displayTickList.clear()
        // Replaced with a fresh copy, so onOpen later subscribes against this latest snapshot.
        coinMapBeans = ArrayList<CoinMapBean>(LikesManager.getItems().values)

        coinMapBeans.forEach {
            // Only entries with isShow equal to 1 become rows.
            if (it.isShow == 1) {
                // Rows start from the stored price and volume; later socket pushes update them
                // through updateTick.
                val tick = QuotesData.Tick(
                        symbol = it.symbol,
                        latest = it.price,
                        name = it.name,
                        newcoinFlag = it.newcoinFlag,
                        vol = it.volume)

                // contains relies on Tick's equals, so an entry equal to one already added is not
                // repeated.
                if (!normalTickList.contains(tick)) {
                    normalTickList.add(tick)
                }
            }
        }

        if (normalTickList.size > 1) {
            normalTickList.sortWith(defaultTickComparator())
        }

        // tickList and displayTickList start in the default order and hold the same Tick objects
        // as normalTickList, which lets a socket update reach every list.
        tickList.addAll(normalTickList)
        displayTickList.addAll(normalTickList)

        // A new adapter over displayTickList is built and bound on each call.
        adapter = MarketDetailAdapter(displayTickList)
        rv_market_detail?.layoutManager = LinearLayoutManager(context)
        (rv_market_detail.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rv_market_detail?.adapter = adapter
        adapter.bindToRecyclerView(rv_market_detail)
        rv_market_detail?.setHasFixedSize(true)
        adapter.setEmptyView(R.layout.layout_market_destail_empty_view)


        // The empty view's add link opens CoinMapActivity with "add_coin_map".
        val textView = adapter.emptyView.findViewById<TextView>(R.id.tv_add_like)
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CoinMapActivity.start(context!!, "add_coin_map")
            }
        })

        Log.d(TAG, "自选===：" + adapter.data.size)

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                val tick = adapter.data[position] as QuotesData.Tick

                Log.d(TAG, "========点击：========" + tick.toString())

                // Tapping a row with an empty name removes it from the adapter, tickList and
                // normalTickList instead of opening the detail screen. Otherwise the symbol is
                // looked up in CoinManager2 and MarketDetail4Activity opens.
                if (TextUtils.isEmpty(tick.name)) {
                    adapter.remove(position)
                    tickList.remove(tick)
                    normalTickList.remove(tick)
                } else {
                    val bean = CoinManager2.getCoinBySymbol(tick.symbol)
                    MarketDetail4Activity.start(context!!, bean)

                }
            }
        })

        adapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
                // Confirming removes the symbol from LikesManager and drops the Tick at this
                // position from displayTickList. The same Tick is removed from tickList and
                // normalTickList, then refreshAfterRemove redraws or switches mode.
                DialogHelper.showConfirmDialog(context!!, getString(R.string.new_confrim_likes), object : DialogHelper.ActionCallback {
                    override fun onAction() {
                        LikesManager.removeItem(displayTickList[position].symbol)
                        displayTickList.removeAt(position).let { tickList.remove(it); normalTickList.remove(it) }

                        refreshAfterRemove()

                        DisplayUtil.showSnackBar(activity?.window?.decorView, getString(R.string.kline_tip_removeCollectionSuccess), true)
                    }
                })
                // Returning true marks the long press as handled.
                return true
            }
        })
    }

    /**
     * With rows left it redraws. Removing the last row switches to recommendation mode, with the
     * same visibility changes as refreshData's empty branch.
     */
    fun refreshAfterRemove() {
        if (displayTickList.size > 0) {
            adapter.notifyDataSetChanged()
        } else {
            fetchTopTrades()

            cubtn_view?.visibility = View.VISIBLE
            rv_market_top?.visibility = View.VISIBLE
            rv_market_detail?.visibility = View.GONE
            ll_item_titles?.visibility = View.GONE
        }
    }

    /**
     * Builds the recommendation grid from the first response, keeping at most the first six beans
     * (a list of ten keeps indices 0 to 5). These pass through NewHomePageUtils.getSymbols into
     * selSymbol, and the add button is hidden for an empty response.
     */
    private fun refreshTopBeans(list: ArrayList<HomepageTradeBean>) {
        cubtn_view?.setEnable(true)

        if (list.isEmpty()) {
            cubtn_view?.visibility = View.GONE
        } else {
            cubtn_view?.visibility = View.VISIBLE
        }

        topBeans.clear()

        if (list.size > 6) {
            for (i in 0..5) {
                topBeans.add(list[i])
            }
        } else {
            topBeans.addAll(list)
        }

        // selectedBeans starts as a copy of selSymbol, so every suggestion is preselected,
        // matching the add button being enabled just above.
        selSymbol = NewHomePageUtils.getSymbols(topBeans)
        selectedBeans.clear()
        selectedBeans.addAll(selSymbol)

        likesAdapter = NewLikesAdapter(selSymbol)
        rv_market_top?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_market_top?.layoutManager = GridLayoutManager(context, 3)
        rv_market_top?.addItemDecoration(SpaceItemDecoration())
        (rv_market_top?.itemAnimator as DefaultItemAnimator?)?.supportsChangeAnimations = false
        rv_market_top?.adapter = likesAdapter
        // If the view is gone the method stops here, before binding the adapter and setting the
        // listeners.
        val recyclerView = rv_market_top ?: return
        likesAdapter.bindToRecyclerView(recyclerView)
        rv_market_top?.setHasFixedSize(true)
        likesAdapter.setEmptyView(R.layout.ly_empty_withdraw_address)

        Log.d(TAG, "自选===：" + likesAdapter.data.size)

        // A child tap toggles that suggestion in selectedBeans; the add button stays enabled only
        // while at least one is selected.
        likesAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (selectedBeans.contains(selSymbol[position])) {
                    selectedBeans.remove(selSymbol[position])
                } else {
                    selectedBeans.add(selSymbol[position])
                }

                cubtn_view?.setEnable(selectedBeans.size > 0)
            }
        })
        // Adds each selected symbol to LikesManager, then refreshData finds a non-empty watch list
        // and switches to the live list.
        cubtn_view?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                for (i in selectedBeans) {
                    LikesManager.addItem(i.symbol)
                }

                refreshData()

                DisplayUtil.showSnackBar(activity?.window?.decorView, getString(R.string.kline_tip_addCollectionSuccess), true)
            }
        })

    }

    /**
     * True until the first successful fetchTopTrades response builds the grid; later responses,
     * such as those from polling, go to setSelSymbolList instead.
     */
    var firstLoad = true

    /**
     * EventBus delivers String events here on the main thread; this method only logs them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        Log.d(TAG, "=======onMessageEvent=====")
    }

    /**
     * 推荐市场列表
     */
    var topBeans = arrayListOf<HomepageTradeBean>()

    /**
     * Observable.interval first emits after one minute and then once a minute, so the first polled
     * fetch comes a minute after start. An empty watch list has already been fetched once by
     * refreshData on resume. Each emission calls fetchTopTrades on the main thread.
     */
    fun startPolling() {
        Observable.interval(1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        Log.d("========", "===onComplete")
                    }

                    override fun onSubscribe(d: Disposable) {

                        Log.d("=========", "====onSubscribe====")

                        // Stored so onDestroy can stop the interval.
                        disposable = d
                    }

                    override fun onNext(count: Long) {
                        Log.d("====onNext=====", "=====count:===along:" + count)

                        fetchTopTrades()
                    }

                    override fun onError(e: Throwable) {
                        Log.d("========", "===onError")
                    }
                })
    }

    /**
     * 请求推荐
     */
    fun fetchTopTrades() {
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // it may touch views; a null body is ignored.
        ApiClient.instance
                .fetchTopTrades()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<ArrayList<HomepageTradeBean>>() {
                    override fun onSuccess(`object`: ArrayList<HomepageTradeBean>?) {
                        `object`?.let {

                            if (firstLoad) {
                                refreshTopBeans(it)
                                firstLoad = false
                            } else {
                                setSelSymbolList(it)
                            }
                        }

                    }

                    // After ResponseObserver's default handling, the failure message is shown in a
                    // snackbar.
                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        DisplayUtil.showSnackBar(activity?.window?.decorView, msg, false)
                    }
                })

    }

    //============websocket列表刷新============================================购初始化========================================//

    private fun initSocket() {

        Log.d("======", "==initSocket===")

        // Each call builds a new client for ApiConstants.SOCKET_ADDRESS. connect() below returns
        // without waiting; the handshake completes later on the client's own thread, which then
        // calls onOpen.
        socketClient = object : WebSocketClient(URI(ApiConstants.SOCKET_ADDRESS)) {
            override fun onOpen(serverHandshake: ServerHandshake?) {
                Log.i(TAG, "onOpen")
                //订阅全部数据
                refreshCoinSubscriptions(coinMapBeans)
            }

            override fun onMessage(s: String?) {
                Log.i(TAG, "onMessage")
            }

            // The data arrives in binary frames: the whole backing array is turned into a string
            // by ByteUtils.bytesToString, heartbeats are answered, and everything else goes to
            // onSocketMessage. These callbacks run on the socket's thread, not the main thread.
            override fun onMessage(byteBuffer: ByteBuffer?) {
                super.onMessage(byteBuffer)

                if (byteBuffer == null) return

                val s = ByteUtils.bytesToString(byteBuffer.array())

                if (!s.isNullOrBlank()) {
                    // A heartbeat is any frame containing ping; every occurrence becomes pong and
                    // the rest of the text is sent back unchanged.
                    if (s.contains("ping")) {
                        val s1 = s.replace("ping", "pong")
                        Log.d(TAG, "=====lllllllllllll=======" + s1)
                        socketClient?.send(s1)
                    } else {
                        onSocketMessage(s)
                    }
                }

            }

            override fun onClose(i: Int, s: String?, b: Boolean) {
                Log.i(TAG, "onClose" + s)
            }


            override fun onError(e: Exception?) {
                Log.i(TAG, "onError" + e?.printStackTrace())
            }
        }

        socketClient?.connect()
    }

    /**
     * 订阅合约币信息
     */
    fun refreshCoinSubscriptions(list: ArrayList<CoinMapBean>?) {
        // Does nothing for a null list or a socket that is missing or not open. Otherwise it sends
        // one SubscribeUtils.request24Info request per symbol. A send that fails because the
        // connection dropped is printed, and the loop moves on to the next symbol.
        list ?: return

        if (socketClient == null || !socketClient!!.isOpen) {
            return
        }

        if (!list.isEmpty()) {//订阅
            for (coinBean in list) {
                try {
                    socketClient?.send(SubscribeUtils.request24Info(coinBean.symbol))
                } catch (e: WebsocketNotConnectedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Suggestions shown in the grid, set by refreshTopBeans.
     */
    var selSymbol = arrayListOf<HomepageTradeBean>()
    /**
     * The suggestions the user has ticked; each is added to LikesManager when the add button is
     * pressed.
     */
    var selectedBeans = arrayListOf<HomepageTradeBean>()

    val TAG: String = LikesFragment::class.java.simpleName

    /**
     * Runs on the socket's thread. Only JSON objects with a non-null tick member are handled. Text
     * that is not valid JSON throws in the JSONObject constructor and is caught and printed below.
     */
    fun onSocketMessage(data: String) {

        try {
            val obj = JSONObject(data)

            Log.d(TAG, "====json:=" + obj)

            if (!obj.isNull("tick")) {
                doAsync {
                    // The push's ticker goes into the row of its pair (channel market_<symbol>_ticker); the adapter shows
                    // its last price, change, volume and the price in the user's currency from it.
                    val quotesData = JsonUtils.convert2Quote(data)
                    // The second underscore-separated part of channel is the symbol:
                    // market_btcusdt_ticker gives btcusdt.
                    val symbol = quotesData.channel.split("_")[1]
                    // Only normalTickList is searched, but all three lists share Tick objects, so
                    // the update shows in the displayed row too. The redraw targets the tick's
                    // current index in displayTickList on the UI thread.
                    normalTickList.filter { it.symbol == symbol }.forEach { tick ->
                        tick.updateTick(quotesData.tick)
                        uiThread { adapter.notifyItemChanged(displayTickList.indexOf(tick)) }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setSelSymbolList(tickList: ArrayList<HomepageTradeBean>) {

    }

    /**
     * The socket is closed only if it is open; polling is disposed after super.onDestroy.
     */
    override fun onDestroy() {
        if (socketClient != null) {
            if (socketClient?.isOpen == true) {
                socketClient?.close()
            }
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        super.onDestroy()

        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }

    }

    /**
     * Gives each grid cell half the spacing on its left and right, so neighbouring cells sit a
     * full space apart, plus a full space below. If dip2px(7) returned 21 px, each side would get
     * 10 px by integer division and neighbours would be 20 px apart.
     */
    class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        var context: Context? = null

        /**
         * 7 dp converted to pixels by DisplayUtil.dip2px once, when the decoration is created.
         */
        var space: Int = DisplayUtil.dip2px(7)

        fun bindContext(context: Context) {
            this.context = context
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = space / 2
            outRect.right = space / 2
            outRect.bottom = space
        }
    }
}
