/*
 * Shows a contract market's order book as two stacks of 20 rows, asks in the sell color and buys
 * in the buy color, each row with a price, a quantity and a background bar sized by cumulative
 * volume. onActivityCreated builds the rows, and onResume resolves the contract for symbol from
 * CoinManager, resets the rows when it differs from lastSymbol, then calls initSocket to switch
 * the subscription and register a listener. Each socket message goes through handleData, which
 * filters by channel, parses with Gson off the main thread and passes the result to
 * refreshDepthView on the UI thread. sellViewList and buyViewList are shared by all of these steps
 * and are indexed by row position, so initDepthView must have filled them first.
 */
package com.belnotix.fine.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.R
import com.belnotix.fine.bean.TransactionData
import com.belnotix.fine.bean.treaty.ContractBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.manager.PingPongWebSocketClient
import com.belnotix.fine.manager.SocketManager
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.new_version.view.depth.CUDepthChartView
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.wedegit.WrapContentViewPager
import com.google.gson.Gson
import com.google.gson.JsonArray
import org.java_websocket.client.WebSocketClient
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class MarketDetailDepthFragment : Fragment() {
    private var param1: String? = null
    lateinit var currentContract: ContractBean
    /**
     * Set only by newInstance; when present, onCreateView passes the inflated root to it for
     * position 0.
     */
    private var viewPager: WrapContentViewPager? = null
    val TAG: String = MarketDetailDepthFragment::class.java.simpleName
    /**
     * Ask rows in display order, top to bottom; refreshDepthView and clearDepthView address them
     * by index, so both lists must hold the rows added by initDepthView.
     */
    private var sellViewList: MutableList<View> = ArrayList()
    private var buyViewList: MutableList<View> = ArrayList()
    private var socketClient: WebSocketClient? = null
    /**
     * Used as the CoinManager lookup key; onResume replaces it with the contract's lowercased
     * symbol, and handleData builds the expected channel from it.
     */
    var symbol: String = "btcusd"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val inflate = inflater.inflate(R.layout.fragment_market_detail_depth, container, false)
        if (viewPager != null) {
            // Happens only when the fragment came from newInstance; a fragment recreated from its
            // arguments alone has no viewPager, because it is not stored in the Bundle.
            viewPager?.setObjectForPosition(inflate, 0)
        }
        return inflate
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreate because initDepthView adds rows to children of view,
        // which exists only after onCreateView has returned.
        initDepthView()
    }

    override fun onResume() {
        super.onResume()
        // With no contract for symbol, onResume returns before initSocket, so no listener is
        // registered and no depth data reaches this fragment; currentContract is lateinit and must
        // be set before refreshDepthView reads pricePrecision.
        CoinManager.getContractBean(symbol)?.let {
            this@MarketDetailDepthFragment.currentContract = it
        } ?: return
        // A null symbol or null lastSymbol also ends onResume early, again skipping initSocket.
        symbol = currentContract.symbol?.toLowerCase() ?: return
        val lastSymbol = currentContract.lastSymbol ?: return
        // On a market switch the old market's rows and chart are reset so stale prices are not
        // shown until the first new message arrives.
        if (symbol != lastSymbol) {
            clearDepthView()
            view?.findViewById<CUDepthChartView>(R.id.customize_depth_chart)
                ?.clearDepthChart()
        }
        Log.d(TAG, "=====symbol::" + symbol + "=====" + "lastSymbol:" +currentContract.lastSymbol)
        initSocket()
    }

    private fun initDepthView() {
        Log.d(TAG, "=======initDepthView======")
        // Resetting the lists keeps them in step with the rows added below; the lists are cleared,
        // but the rows already in ll_sell and ll_buy are not removed.
        sellViewList.clear()
        buyViewList.clear()
        // Exactly 20 rows per side; clearDepthView's loop and the 20-entry cap on buys depend on
        // this count.
        for (index in 1..20) {
            // With no parent passed, the row root's own layout attributes are not applied; addView
            // gives it the container's default params.
            val sellView = layoutInflater.inflate(R.layout.item_depth_sell, null)
            val flBg = sellView.findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
            val tvSellPrice = sellView.findViewById<TextView>(R.id.tv_price_item_for_depth)
            tvSellPrice.setTextColor(
                ContextCompat.getColor(
                    ChainUpApp.appContext,
                    R.color.colorDrop
                )
            )
            view!!.findViewById<LinearLayout>(R.id.ll_sell).addView(sellView)
            sellViewList.add(sellView)


            val buyView = layoutInflater.inflate(R.layout.item_depth_buy, null)
            val tvBuyPrice = buyView.findViewById<TextView>(R.id.tv_price_item_for_depth)
            tvBuyPrice.setTextColor(
                ContextCompat.getColor(
                    ChainUpApp.appContext,
                    R.color.colorRise
                )
            )
            view!!.findViewById<LinearLayout>(R.id.ll_buy).addView(buyView)
            buyViewList.add(buyView)
        }

    }

    private fun clearDepthView() {
        // Returns when the rows were never built; otherwise the loop expects 20 rows on each side.
        if ((sellViewList.isEmpty())) return
        if ((buyViewList.isEmpty())) return
        for (index in 0 until 20) {
            val tvSellPrice = sellViewList[index].findViewById<TextView>(R.id.tv_price_item_for_depth)
            tvSellPrice.text = "--"
            val tvSellQuantity =
                sellViewList[index].findViewById<TextView>(R.id.tv_quantity_item_for_depth)
            tvSellQuantity.text = "--"
            val sellFlBg = sellViewList[index].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
            sellFlBg.setBackgroundResource(R.color.transparent)

            val tvBuyPrice = buyViewList[index].findViewById<TextView>(R.id.tv_price_item_for_depth)
            tvBuyPrice.text = "--"
            val tvBuyQuantity =
                buyViewList[index].findViewById<TextView>(R.id.tv_quantity_item_for_depth)
            tvBuyQuantity.text = "--"
            val buyFlBg = buyViewList[index].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
            buyFlBg.setBackgroundResource(R.color.transparent)
        }
    }

    private fun refreshDepthView(data: TransactionData) {
        // A message without tick leaves every row as it was.
        if(data.tick == null) {
            return
        }
        val maxAskVolume = data.tick!!.asks.maxBy { it[1].asFloat }?.get(1)?.asFloat
        val maxBuy = data.tick!!.buys.maxBy { it[1].asFloat }
        // Only the last rows of the asks fit into the sell list
        val newAsks = if (data.tick!!.asks.size >= 20) {
            data.tick!!.asks.subList(
                data.tick!!.asks.size.minus(sellViewList.size),
                data.tick!!.asks.size
            )

        } else {
            data.tick!!.asks
        }
        var sellVolumeSum = 0f
        // Sorts by price, highest first, so the lowest ask lands in the bottom row, next to the
        // buys. When there are fewer than 20 asks, newAsks is tick.asks itself, so the else branch
        // below reads the same sorted order.
        if (newAsks.size > 1) {
            newAsks.sortWith(Comparator<JsonArray> { o1, o2 -> o2[0].asFloat.compareTo(o1[0].asFloat) })
        }
        // The total of the asks shown is the denominator of every sell bar width.
        newAsks.forEach {
            sellVolumeSum += it[1].asFloat
        }

        // Buys keep the order in which they were received and are not re-sorted; only the first 20
        // are shown.
        val newBuys = if (data.tick!!.buys.size >= 20) {
            data.tick!!.buys.subList(0, 20)

        } else {
            data.tick!!.buys
        }
        Log.d(TAG, "======buySubList.size" + newBuys.size + "====")
        var buyVolumeSum = 0f
        // The total of the buys shown is the denominator of every buy bar width.
        newBuys.forEach {
            buyVolumeSum += it[1].asFloat
        }
        Log.d(TAG, "====buyVolumeSum=:" + buyVolumeSum + "======")

        // Each row's bar width is the cumulative volume up to that row relative to the side's total
        for (index in 0 until sellViewList.size) {
            // Taken when there are more asks than rows, so newAsks holds exactly sellViewList.size
            // entries and each row index maps directly into it.
            if (data.tick!!.asks.size > sellViewList.size) {
                val locationIndex = index
                // The width is set inside a posted Runnable so that ll_item_layout has been
                // measured; before layout, measuredWidth can still be 0. Every row uses row 0's
                // width.
                sellViewList[0].findViewById<LinearLayout>(R.id.ll_item_layout)
                    .post(object : Runnable {
                        override fun run() {
                            val mWidth = sellViewList[0].findViewById<LinearLayout>(R.id.ll_item_layout).measuredWidth
                            sellViewList[locationIndex].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
                                .setBackgroundResource(R.color.entrust_sell_color)
                            val frameLayoutParams = sellViewList[locationIndex].findViewById<FrameLayout>(
                                R.id.fl_bg_item_for_depth
                            ).layoutParams
                            var leftWidth = 0.0f
                            (0..locationIndex).forEach {
                                leftWidth += newAsks[it][1].asFloat
                            }
                            // Example: shown volumes 2, 3 and 5 give sellVolumeSum 10; with mWidth
                            // 400 the bars become 80, 200 and 400 px, so the last row reaches full
                            // width.
                            frameLayoutParams.width = (leftWidth / (sellVolumeSum) * mWidth).toInt()
                            Log.d(TAG,"====1111=width:" + frameLayoutParams.width+"=======")
                            sellViewList[locationIndex].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
                                .layoutParams = frameLayoutParams
                        }
                    })
                // The price is cut to the contract's pricePrecision, or to 4 digits when that is
                // null.
                val price = newAsks[index][0].toString().trim()
                sellViewList[index].findViewById<TextView>(R.id.tv_price_item_for_depth).apply {
                    this.text = DecimalUtil.cutValueByPrecision(price, currentContract.pricePrecision ?: 4)
                }
                sellViewList[index].findViewById<TextView>(R.id.tv_quantity_item_for_depth).let {
                    it.text = DecimalUtil.showDepthVolume(newAsks[index][1].toString())
                }
            } else {
                sellViewList[index].findViewById<TextView>(R.id.tv_price_item_for_depth).apply {
                    this.text = "--"
                }
                sellViewList[index].findViewById<TextView>(R.id.tv_quantity_item_for_depth).apply {
                    this.text = "--"
                }
                if (index < data.tick!!.asks.size) {
                    val locationIndex = index
                    sellViewList[0].findViewById<LinearLayout>(R.id.ll_item_layout)
                        .post(object : Runnable {
                            override fun run() {
                                val mWidth = sellViewList[0].findViewById<LinearLayout>(R.id.ll_item_layout).measuredWidth
                                sellViewList[locationIndex].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
                                    .setBackgroundResource(R.color.entrust_sell_color)
                                val frameLayoutParams = sellViewList[locationIndex].findViewById<FrameLayout>(
                                    R.id.fl_bg_item_for_depth
                                ).layoutParams
                                var leftWidth = 0.0f
                                (0..locationIndex).forEach {
                                    // Reads tick.asks, which here is the same list that was sorted
                                    // and summed as newAsks.
                                    leftWidth += data.tick!!.asks[it][1].asFloat
                                }

                                frameLayoutParams.width =
                                    (leftWidth / (sellVolumeSum) * mWidth).toInt()
                                Log.d(TAG,"=========${data.tick!!.asks[locationIndex][1].asFloat}=,$maxAskVolume==,$mWidth=======")
                                Log.d(TAG,"====1111=width:" + frameLayoutParams.width+"=======")
                                sellViewList[locationIndex].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
                                    .layoutParams = frameLayoutParams
                            }
                        })

                    val price = data.tick!!.asks[index][0].toString().trim()
                    sellViewList[index].findViewById<TextView>(R.id.tv_price_item_for_depth).apply {
                        this.text = DecimalUtil.cutValueByPrecision(price, currentContract.pricePrecision ?: 4)
                    }
                    sellViewList[index].findViewById<TextView>(R.id.tv_quantity_item_for_depth)
                        .let {
                            it.text = DecimalUtil.showDepthVolume(
                                data.tick!!.asks[index][1].toString().trim()
                            )
                        }
                }
            }
            // Buy rows are filled from index 0 downward, one entry per row; rows past the last buy
            // fall to the else branch.
            if (data.tick!!.buys.size > index) {
                val locationIndex = index
                buyViewList[index].findViewById<LinearLayout>(R.id.ll_item_layout)
                    .post(object : Runnable {
                        override fun run() {
                            // Like the sell side, every buy bar is scaled against row 0's measured
                            // width.
                            val mWidth = buyViewList[0].findViewById<LinearLayout>(R.id.ll_item_layout).measuredWidth
                            buyViewList[locationIndex].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
                                .setBackgroundResource(R.color.entrust_buy_color)
                            val frameLayoutParams = buyViewList[locationIndex].findViewById<FrameLayout>(
                                R.id.fl_bg_item_for_depth
                            ).layoutParams
                            var leftWidth = 0.0f
                            (0..locationIndex).forEach {
                                leftWidth += data.tick!!.buys[it][1].asFloat
                            }

                            frameLayoutParams.width =
                                (leftWidth / (buyVolumeSum) * mWidth).toInt()
                            Log.d(TAG,"=====buy====${data.tick!!.buys[locationIndex][1].asFloat}=,$maxAskVolume==,$mWidth=======")
                            Log.d(TAG,"==buy==1111=width:" + frameLayoutParams.width+"=======")
                            buyViewList[locationIndex].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
                                .layoutParams = frameLayoutParams
                        }
                    })
                val price = data.tick!!.buys[index][0].toString().trim()
                Log.d(TAG, "=======price4Depth:" + price+"===")
                buyViewList[index].findViewById<TextView>(R.id.tv_price_item_for_depth).apply {
                    this.text = DecimalUtil.cutValueByPrecision(price, currentContract.pricePrecision ?: 4)
                }

                buyViewList[index].findViewById<TextView>(R.id.tv_quantity_item_for_depth).let {
                    it.text = DecimalUtil.showDepthVolume(data.tick!!.buys[index][1].toString().trim())
                }

            } else {
                buyViewList[index].findViewById<TextView>(R.id.tv_price_item_for_depth).apply {
                    this.text = "--"
                }
                buyViewList[index].findViewById<TextView>(R.id.tv_quantity_item_for_depth).apply {
                    this.text = "--"
                }
                val frameLayout = buyViewList[index].findViewById<FrameLayout>(R.id.fl_bg_item_for_depth)
                frameLayout.setBackgroundResource(R.color.transparent)
            }
        }

    }

    private fun initSocket() {
        Log.d(TAG, "=========initSocket=======")
        // The socket client is shared through SocketManager; the calls below fetch it from there
        // again instead of using this field.
        socketClient = SocketManager.getSocketClient()
        // Nothing here runs when lastSymbol is null. On a market change, an unsubscribe for the
        // old symbol (false flag) is sent before the subscribe for the new one; with an unchanged
        // symbol, no subscribe message is sent from this method.
        currentContract.lastSymbol?.let { lastSymbol ->
            if (symbol != lastSymbol) {
                SocketManager.getSocketClient()
                    .setMsg(SubscribeUtils.makeSubscribe(lastSymbol, false).json)
                SocketManager.getSocketClient()
                    .setMsg(SubscribeUtils.makeSubscribe(symbol).json)
            }
            // The listener is registered on each resume, and handleData then drops any message
            // whose channel does not match the current symbol.
            SocketManager.getSocketClient()
                .setISocketData(object : PingPongWebSocketClient.ISocketData {
                    override fun onReceive(data: String) {
                        handleData(data)
                    }
                })
        }
    }

    fun handleData(data: String) {
        var mData: JSONObject? = null
        try {
            mData = JSONObject(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Messages that are not valid JSON are skipped
        mData?.let {
            // Only messages that have a tick and whose channel equals the subscription channel for
            // the current symbol are processed.
            if (!it.isNull("tick") && it.getString("channel") == SubscribeUtils.makeSubscribe(symbol).channel) {
               Log.d(TAG, "=======深度：========$it")
                // Gson parsing runs on a background thread; the row updates must happen on the UI
                // thread, which is why refreshDepthView is called inside uiThread.
                doAsync {
                    val transactionData = Gson().fromJson(it.toString(), TransactionData::class.java)
                    uiThread {
                        if (transactionData != null) {
                            refreshDepthView(transactionData)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the fragment is destroyed, every row goes back to "--" with a transparent bar.
        clearDepthView()
    }

    companion object {

        /**
         * viewPager is kept as a plain field rather than in the Bundle, so only instances built
         * here have it; param1 goes through arguments and is read back in onCreate.
         */
        @JvmStatic
        fun newInstance(param1: String = "", viewPager: WrapContentViewPager) =
            MarketDetailDepthFragment().apply {
                this.viewPager = viewPager
                arguments = Bundle().apply {
                    putString("param1", param1)
                }
            }
    }
}
