/*
 * Shows a live order-book depth view for one symbol: twenty sell rows, twenty buy rows and a depth
 * chart, all fed by a websocket. When the shared view model publishes a FlagBean, the fragment
 * takes its precisions and column titles, clears the rows if the symbol changed, and connects or
 * reuses the socket, which subscribes to that symbol when it opens. Each incoming message whose
 * channel matches the current subscription is parsed off the main thread. On the UI thread the
 * result goes to the chart and to refreshDepthView, which fills each row's text and sizes its
 * background bar by cumulative volume. The rows exist only after initDepthView runs in
 * onActivityCreated, and bar widths depend on itemWidth, which is measured only after the first
 * layout pass.
 */
package com.belnotix.fine.new_version.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.base.getViewModel
import com.belnotix.fine.base.socket.AppWebSocketClient
import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.base.socket.WebSocketFactory
import com.belnotix.fine.bean.TransactionData
import com.belnotix.fine.bean.versionbean.FlagBean
import com.belnotix.fine.detail.DetailViewModel
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.new_version.view.depth.CUDepthChartView
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import com.belnotix.fine.wedegit.WrapContentViewPager
import com.google.gson.JsonArray
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.meldebex.news.util.JsonUtils
import org.jetbrains.anko.backgroundColor
import org.json.JSONObject

class DepthFragment : Fragment() {
    companion object {

        /**
         * Held in the companion, so every instance shares one pager; each newInstance call
         * replaces it, and onCreateView registers its view with whichever pager was set last.
         */
        var viewPager: WrapContentViewPager? = null
        @JvmStatic
        fun newInstance(viewPager: WrapContentViewPager): DepthFragment =
            DepthFragment().apply {
                // The Companion qualifier is needed because the parameter has the same name and
                // would otherwise shadow the property.
                Companion.viewPager = viewPager
            }
    }
    val TAG = DepthFragment::class.java.simpleName
    /**
     * Created lazily in initSocket, then closed and set back to null in onDestroy.
     */
    private var socketClient: AppWebSocketClient? = null
    /**
     * Last FlagBean applied; the observer compares its symbol with the next one to decide whether
     * to clear the rows.
     */
    var flagBean: FlagBean? = null

    /**
     * Row views with index 0 at the top; initDepthView fills each list with 20 views, and
     * clearDepthView and refreshDepthView index them as 0..19.
     */
    private var sellViewList = mutableListOf<View>()
    private var buyViewList = mutableListOf<View>()
    /**
     * These start at 2, but every FlagBean replaces them, falling back to 0 when the bean has no
     * precision.
     */
    private var pricePrecision = 2
    private var volumePricesion = 2
    /**
     * The main colours tint the price text; the minor colours below fill the volume bars.
     */
    private var riseColor = ColorUtil.getMainBgColorType(true)
    private var fallColor = ColorUtil.getMainBgColorType(false)
    private val riseMinorColor = ColorUtil.getMainColorType(true)
    private val fallMinorColor = ColorUtil.getMainColorType(false)
    /**
     * Pixel width of one row, used as the full length of a volume bar; until the post in
     * initDepthView runs it stays 1, so bars drawn earlier are at most one pixel wide.
     */
    var itemWidth = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_depth, container, false)
        // Registers this page's root view with the shared pager as position 0.
        viewPager?.setObjectForPosition(view,0)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Rows must be built before observing, because the observer can call clearDepthView and
        // trigger refreshes, and both index into the row lists.
        initDepthView()
        // Bound to the fragment's lifecycle; null emissions are ignored.
        detailViewModel.flagBeanLiveData.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            Log.d(TAG, "=======深度symbol:==${flagBean?.toString()}, $this")
            // The check runs before flagBean is overwritten. On the first emission flagBean is
            // null, so the rows are cleared unless the new symbol is also null.
            if (flagBean?.symbol != it.symbol) {
                clearDepthView()
            }
            flagBean = it
            pricePrecision = flagBean?.pricePrecision ?: 0
            volumePricesion = flagBean?.volumePrecision ?: 0
            view?.findViewById<TextView?>(R.id.tv_price_title)?.run {
                this.text = this@DepthFragment.context?.getString(R.string.contract_text_price) + "(${flagBean?.quotesSymbol})"
            }

            // Contracts get a fixed unit label; other markets show the base symbol in parentheses.
            val depthBase = if (flagBean?.isContract == true) {
                "(张)"
            } else {
                "(${flagBean?.baseSymbol})"
            }

            view?.findViewById<TextView?>(R.id.tv_buy_volume_title)?.run {
                this.text = this@DepthFragment.context?.getString(R.string.charge_text_volume) + depthBase
            }
            view?.findViewById<TextView?>(R.id.tv_sell_volume_title)?.run {
                this.text = this@DepthFragment.context?.getString(R.string.charge_text_volume) + depthBase
            }
            view?.findViewById<CUDepthChartView?>(R.id.customize_depth_chart)?.setContract(flagBean?.isContract ?: false)
            // Runs on every emission. A new client is made only when none exists; an open client
            // is notified again instead.
            initSocket()
        })
    }

    private fun initDepthView() {
        sellViewList.clear()
        buyViewList.clear()
        // Each row is inflated without a parent and then added to its column, so it can be reached
        // both through the layout and through the lists.
        for (i in 1..20) {
            val sell = layoutInflater.inflate(R.layout.item_depth_sell, null)
            val sellBg = sell.findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
            sell.findViewById<TextView?>(R.id.tv_price_item_for_depth)?.setTextColor(fallColor)
            view?.findViewById<LinearLayout?>(R.id.ll_sell)?.addView(sell)
            sellViewList.add(sell)
            val buy = layoutInflater.inflate(R.layout.item_depth_buy, null)
            buy.findViewById<TextView>(R.id.tv_price_item_for_depth).setTextColor(riseColor)
            view?.findViewById<LinearLayout?>(R.id.ll_buy)?.addView(buy)
            buyViewList.add(buy)
        }
        // post defers the read until after layout, when measuredWidth is known. Only the first
        // sell row is measured, and both columns use that width.
        sellViewList[0].findViewById<LinearLayout?>(R.id.ll_item_layout)?.post {
            val sellItemLayout = sellViewList[0].findViewById<LinearLayout>(R.id.ll_item_layout)
            itemWidth = sellItemLayout.measuredWidth
            Log.d(TAG,"=====MMM:${itemWidth}=========")
        }
    }

    /**
     * 请求深度
     */

    private fun initSocket() {
        // Both branches yield ApiConstants.SOCKET_ADDRESS, so contract and spot data use the same
        // endpoint.
        val socketUrl = if (flagBean != null && flagBean?.isContract == true) {
            ApiConstants.SOCKET_ADDRESS
        } else {
            ApiConstants.SOCKET_ADDRESS
        }
        // If a client exists but is not open, this call does nothing.
        if (socketClient == null) {
            socketClient = WebSocketFactory.createAndConnect(socketUrl, socketCallback)
        } else if (socketClient!!.isOpen) {
            socketClient?.notifyOpen(socketCallback)
        }
    }

    private fun sendMessage(msg: String) {
        socketClient?.send(msg)
    }

    // socket 回调函数
    private val socketCallback = object : SocketCallback(101) {
        override fun onOpen(handshake: ServerHandshake?) {
            // Subscribes with the symbol current at open time; an empty string is sent when no
            // FlagBean has arrived yet.
            val _symbol = flagBean?.symbol ?: ""
            sendMessage(SubscribeUtils.makeSubscribe(_symbol).json)
        }

        override fun onMessage(message: String) {
            // The base class handles the message first, and then the payload goes through the
            // channel filter in handleData.
            super.onMessage(message)
            handleData(message)
        }
    }

    private fun clearDepthView() {
        // The chart is cleared even when no rows exist yet; the early returns only protect the row
        // indexing below.
        view?.findViewById<CUDepthChartView?>(R.id.customize_depth_chart)?.clearDepthChart()

        if (sellViewList.isEmpty()) {
            return
        }
        if (buyViewList.isEmpty()) {
            return
        }
        // Assumes both lists hold the 20 rows built by initDepthView.
        for (i in 0..19) {
            sellViewList[i].findViewById<TextView?>(R.id.tv_price_item_for_depth)?.text = "--"
            sellViewList[i].findViewById<TextView?>(R.id.tv_quantity_item_for_depth)?.text = "--"
            sellViewList[i].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)?.setBackgroundResource(R.color.transparent)
            buyViewList[i].findViewById<TextView?>(R.id.tv_price_item_for_depth)?.text = "--"
            buyViewList[i].findViewById<TextView?>(R.id.tv_quantity_item_for_depth)?.text = "--"
            buyViewList[i].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)?.setBackgroundResource(R.color.transparent)
        }
    }

    /**
     * Each ask or buy entry is a JsonArray read as [price, volume]: index 0 is formatted as the
     * price and index 1 is summed as the volume.
     */
    private fun refreshDepthView(transactionData: TransactionData) {
        // 计算最大值
        val tick = transactionData.tick
        if (tick != null) {

            val priceAskMax = tick.asks.maxBy { it.get(1).asFloat }?.get(1)?.asFloat
            val priceBuyMax = tick.buys.maxBy { it.get(1).asFloat }
            // With at least 20 asks, the last 20 entries are kept; for example, with 25 asks the
            // window is indices 5..24. subList is a view, so the sort below also reorders those
            // entries inside tick.asks.
            var sell = if (tick.asks.size >= 20) {
                tick.asks.subList(tick.asks.size - sellViewList.size, tick.asks.size)
            } else {
                tick.asks
            }
            // Ascending price order puts the lowest of the kept asks in row 0.
            if (sell.size > 1) {
                // sorted in place by price, ascending
                sell.sortWith(Comparator<JsonArray> { o1, o2 -> o1.get(0).asFloat.compareTo(o2.get(0).asFloat) })
            }

            // Total ask volume of the rows shown; it is the denominator for the sell bars.
            var sellSize = 0.0F
            for (ask in sell) {
                sellSize += ask.get(1).asFloat
            }
            var buySize = 0.0F
            // Buy bars use the first 20 buys as their denominator, matching the 20 rows.
            for (buy in if (tick.buys.size >= 20) tick.buys.subList(0, 20) else tick.buys) {
                buySize += buy.get(1).asFloat
            }
            // When there are more than 20 asks, rows come from the sorted window in sell.
            // Otherwise they index tick.asks directly, and rows past its end show "--".
            for (i in 0 until sellViewList.size) {
                if (tick.asks.size > sellViewList.size) {
                    // The bar update is posted through the first row so it runs after layout, when
                    // itemWidth has been measured. The width is cumulative: the volume of
                    // sell[0..i] divided by sellSize, times itemWidth. With volumes 2, 3 and 5 and
                    // an itemWidth of 300, the widths are 60, 150 and 300.
                    sellViewList[0].findViewById<LinearLayout>(R.id.ll_item_layout).post {
                        sellViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.run {
                            backgroundColor = fallMinorColor
                        }
                        val layoutParams = sellViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.layoutParams
                        var sizeSum = 0.0F
                        for (x in 0..i) {
                            sizeSum += sell[x].get(1).asFloat
                        }
                        val size = sizeSum / sellSize * itemWidth
                        layoutParams?.width = size.toInt()
                        sellViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.layoutParams = layoutParams
                    }

                    sellViewList[i].findViewById<TextView?>(R.id.tv_price_item_for_depth)?.run {
                        // Contract prices are rounded with NumberUtils.scale and printed without
                        // exponent; spot prices are cut to pricePrecision with DecimalUtil.
                        this.text = if (flagBean?.isContract == true) {
                            NumberUtils.scale(sell[i].get(0).toString().trim(), pricePrecision).toPlainString()
                        } else {
                            DecimalUtil.cutValueByPrecision(
                                sell[i].get(0).toString().trim(),
                                pricePrecision
                            )
                        }
                    }
                    sellViewList[i].findViewById<TextView?>(R.id.tv_quantity_item_for_depth)
                        ?.run {
                            // Contract quantities are shown as the raw element text; spot
                            // quantities are cut to volumePricesion.
                            this.text = if (flagBean?.isContract == true) {
                                sell[i].get(1).toString()
                            } else {
                                DecimalUtil.cutValueByPrecision(
                                    sell[i].get(1).toString(),
                                    volumePricesion
                                )
                            }
                        }

                } else {
                    val sellPrice = sellViewList[i].findViewById<TextView?>(R.id.tv_price_item_for_depth)
                    // Both cells are reset to "--" first and overwritten below only when an ask
                    // exists for this index.
                    sellPrice?.text = "--"
                    val sellVolumeView =
                        sellViewList[i].findViewById<TextView?>(R.id.tv_quantity_item_for_depth)
                    sellVolumeView?.text = "--"
                    if (i < tick.asks.size) {
                        sellViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.run {
                            backgroundColor = fallMinorColor
                        }
                        val layoutParams = sellViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.layoutParams
                        var sizeSum = 0.0F
                        for (x in 0..i) {
                            sizeSum += tick.asks[x].get(1).asFloat
                        }
                        // Here sellSize covers every ask, so the last filled row reaches the full
                        // itemWidth. For example, with 4 asks, row 3 is 4/4 of the width.
                        val size = sizeSum / sellSize * itemWidth
                        layoutParams?.width = size.toInt()
                        sellViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.layoutParams = layoutParams
                        var bigPrice: String = tick.asks[i].get(0).toString().trim()
                        sellViewList[i].findViewById<TextView?>(R.id.tv_price_item_for_depth)
                            ?.run {
                                this.text = if (flagBean?.isContract == true) {
                                    NumberUtils.scale(bigPrice, pricePrecision).toPlainString()
                                } else {
                                    DecimalUtil.cutValueByPrecision(bigPrice, pricePrecision)
                                }
                            }
                        sellViewList[i].findViewById<TextView?>(R.id.tv_quantity_item_for_depth)
                            ?.run {
                                this.text = if (flagBean?.isContract == true) {
                                    tick.asks[i].get(1).toString().trim()
                                } else {
                                    DecimalUtil.cutValueByPrecision(
                                        tick.asks[i].get(1).toString().trim(),
                                        volumePricesion
                                    )
                                }
                            }
                    }
                }

                // buy
                if (tick.buys.size > i) {
                    // Buy rows read tick.buys in its received order, with no sorting. Widths use
                    // the cumulative volume of buys[0..i] over buySize and are set directly,
                    // without a post.
                    buyViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.run {
                        backgroundColor = riseMinorColor
                    }
                    val layoutParams = buyViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.layoutParams
                    var sizeSum = 0.0F
                    for (x in 0..i) {
                        sizeSum += tick.buys[x].get(1).asFloat
                    }
                    val size = sizeSum / buySize * itemWidth
                    layoutParams?.width = size.toInt()
                    buyViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)?.layoutParams = layoutParams
                    val bigPrice: String = tick.buys[i].get(0).toString().trim()
                    buyViewList[i].findViewById<TextView?>(R.id.tv_price_item_for_depth)?.run {
                        this.text =
                            if (flagBean?.isContract == true) {
                                NumberUtils.scale(bigPrice, pricePrecision).toPlainString()
                            } else {
                                DecimalUtil.cutValueByPrecision(bigPrice, pricePrecision)
                            }
                    }
                    buyViewList[i].findViewById<TextView?>(R.id.tv_quantity_item_for_depth)?.run {
                        this.text = if (flagBean?.isContract == true) {
                            tick.buys[i].get(1).toString().trim()
                        } else {
                            DecimalUtil.cutValueByPrecision(
                                tick.buys[i].get(1).toString().trim(),
                                volumePricesion
                            )
                        }
                    }
                } else {
                    // Rows past the last buy show "--" and a transparent bar.
                    buyViewList[i].findViewById<TextView?>(R.id.tv_price_item_for_depth)?.text = "--"
                    buyViewList[i].findViewById<TextView?>(R.id.tv_quantity_item_for_depth)?.text = "--"
                    buyViewList[i].findViewById<FrameLayout?>(R.id.fl_bg_item_for_depth)
                        ?.setBackgroundResource(R.color.transparent)
                }
            }
        }
    }

    /**
     * The lazy lookup happens on first use in onActivityCreated; activity!! throws if the fragment
     * is not attached at that point.
     */
    private val detailViewModel: DetailViewModel by lazy { getViewModel(activity!!, DetailViewModel::class.java) }

    /**
     * Only messages with a non-null tick and a channel equal to the current symbol's subscription
     * channel are used; anything else is dropped. The string is parsed twice: once as a JSONObject
     * for this filter, then into a TransactionData on a background thread. The try covers only the
     * synchronous part, so a malformed message or a missing channel is printed and ignored.
     */
    fun handleData(data: String) {
        var json: JSONObject? = null
        try {
            json = JSONObject(data)
            if (!json.isNull("tick")) {
                val channel = json.getString("channel")
                val _symbol = flagBean?.symbol ?: ""

                if (channel == SubscribeUtils.makeSubscribe(_symbol).channel) {
                    doAsync {
                        val transactionData = JsonUtils.jsonToBean(json.toString(), TransactionData::class.java)
                        uiThread {
                            // 刷新深度图
                            transactionData.tick?.let {
                                this@DepthFragment.view?.findViewById<CUDepthChartView>(
                                    R.id.customize_depth_chart
                                )?.run {
                                    // The chart receives the whole tick together with both
                                    // precisions, before the rows are refreshed.
                                    this.updateDepthData(it, pricePrecision, volumePricesion)
                                }
                            }
                            // item 处理
                            refreshDepthView(transactionData)
                        }
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Closing and clearing the client means a later initSocket builds a new one. By now the view
     * is gone, so the chart lookups find nothing and only the row views, reached through the
     * lists, are reset.
     */
    override fun onDestroy() {
        socketClient?.close()
        socketClient = null
        super.onDestroy()
        clearDepthView()
        view?.findViewById<CUDepthChartView?>(R.id.customize_depth_chart)?.clearDepthChart()
    }

    /**
     * Only forwards to the base class; the socket and the rows are released in onDestroy instead.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
