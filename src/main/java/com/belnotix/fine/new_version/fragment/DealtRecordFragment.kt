/*
 * Shows the 20 most recent trades for the currently selected symbol in a fixed list of rows, fed
 * by a websocket. onActivityCreated inflates the rows once, then observes the shared flagBean
 * LiveData; each emission updates the column titles, clears the rows when the symbol changes, and
 * calls initSocket. When the socket opens, it requests trade history; handleData parses history
 * replies and live tick messages on a background thread and hands the results back to the UI
 * thread. newTransactions holds the trades newest first and is mirrored by index onto
 * tradeDealViewList.
 */
package com.belnotix.fine.new_version.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotix.fine.R
import com.belnotix.fine.base.getViewModel
import com.belnotix.fine.base.socket.AppWebSocketClient
import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.base.socket.WebSocketFactory
import com.belnotix.fine.bean.NewTransactionData
import com.belnotix.fine.bean.versionbean.FlagBean
import com.belnotix.fine.detail.DetailViewModel
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import com.belnotix.fine.wedegit.WrapContentViewPager
import com.meldebex.news.util.JsonUtils
import kotlinx.android.synthetic.main.fragment_dealt_record.*
import kotlinx.android.synthetic.main.item_dealt_record.view.*
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class DealtRecordFragment : Fragment() {

    val TAG: String = DealtRecordFragment::class.java.simpleName

    /**
     * Current symbol settings: its symbol decides whether rows are cleared and which channels are
     * accepted, and its precision fields drive number formatting.
     */
    var flagBean: FlagBean? = null
    private var socketClient: AppWebSocketClient? = null
    /**
     * Newest first, trimmed to at most 20 by refreshDealRecordView; entry i is drawn into row view
     * i.
     */
    private var newTransactions = ArrayList<NewTransactionData.NewTransactionDetail>()
    /**
     * Filled once with 20 inflated rows; clearDealRecordView and refreshDealRecordView index into
     * it by position and rely on that count.
     */
    private var tradeDealViewList = ArrayList<View>()

    /**
     * Uses activity!!, so the first access must happen while the fragment is attached; it is first
     * touched in onActivityCreated.
     */
    private val detailViewModel by lazy {
        getViewModel(activity!!, DetailViewModel::class.java)
    }

    companion object {
        /**
         * Held in the companion, so all instances share it and each newInstance call replaces it.
         */
        var viewPager: WrapContentViewPager? = null

        @JvmStatic
        fun newInstance(viewPager: WrapContentViewPager): DealtRecordFragment {
            val fragment = DealtRecordFragment()
            Companion.viewPager = viewPager
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dealt_record, container, false)
        if (Companion.viewPager != null) {
            // Registers this page's view with the pager under position 1.
            Companion.viewPager?.setObjectForPosition(view, 1)       //标记位置
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initDealRecordView()
        // Dropping earlier observers for this owner keeps a repeated onActivityCreated from
        // stacking a second observer.
        detailViewModel.flagBeanLiveData.removeObservers(this)
        detailViewModel.flagBeanLiveData.observe(this, Observer { flagBeanCopy ->
            if (flagBeanCopy == null) return@Observer
            LogUtils.d(TAG, "=====Previous:${flagBean?.symbol},Now:${flagBeanCopy.symbol}=======")
            // The first emission always clears, since flagBean is still null and null differs from
            // any non-null symbol.
            if (flagBean?.symbol != flagBeanCopy.symbol) {
                clearDealRecordView()
            }
            flagBean = flagBeanCopy
            tv_price_title?.text = context?.getString(R.string.contract_text_price) + "(${flagBeanCopy.quotesSymbol})"
            tv_amount_title?.text = context?.getString(R.string.charge_text_volume) + "(${flagBeanCopy.baseSymbol})"
            // Runs on every emission, but only the first call creates a client.
            initSocket()
        })
    }

    private fun initSocket() {
        val address = if (flagBean != null && flagBean!!.isContract) ApiConstants.SOCKET_ADDRESS else ApiConstants.SOCKET_ADDRESS
        if (this.socketClient == null) {
            this.socketClient = WebSocketFactory.createAndConnect(address, socketCallback)
        } else if (socketClient!!.isOpen) {
            socketClient?.notifyOpen(socketCallback)
        }
    }

    private val socketCallback = object : SocketCallback(102) {
        override fun onOpen(handshakedata: ServerHandshake?) {
            // Opening the socket always starts with a history request; the live subscription is
            // sent later, from handleData.
            sendMessage(SubscribeUtils.getHistoryInfo(flagBean?.symbol ?: "").json)
        }

        override fun onMessage(message: String) {
            super.onMessage(message)
            handleData(message)
        }
    }

    private fun sendMessage(message: String) {
        socketClient?.send(message)
    }

    private fun initDealRecordView() {
        tradeDealViewList.clear()
        for (i in 0 until 20) {
            val view = layoutInflater.inflate(R.layout.item_dealt_record, null)
            ll_dealt_record.addView(view)
            tradeDealViewList.add(view)
        }
        LogUtils.d(TAG, "======initDealRecordView:${tradeDealViewList.size}======")
    }

    private fun clearDealRecordView() {
        LogUtils.d(TAG, "======clearDealRecordView=====")
        newTransactions.clear()
        for (i in 0 until 20) {
            tradeDealViewList[i].tv_time.text = "--"
            tradeDealViewList[i].tv_price.text = "--"
            tradeDealViewList[i].tv_amount.text = "--"
        }
    }

    /**
     * The tick and data branches are checked independently, and each accepts only its own channel
     * for the current symbol, so messages for a previous symbol are ignored. Any parse error is
     * caught and printed.
     */
    fun handleData(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (!jsonObject.isNull("tick")) {
                val channel = jsonObject.getString("channel")
                if (channel == SubscribeUtils.getSubscribeInfo(flagBean?.symbol ?: "").channel) {
                    LogUtils.i(TAG, "最新成交:$data")
                    doAsync {
                        val newTransactionData = JsonUtils.jsonToBean(jsonObject.toString(), NewTransactionData::class.java)
                        if (newTransactionData != null) {
                            uiThread {
                                refreshDealRecordView(newTransactionData.tick.data)
                            }
                        }
                    }
                }
            }


            //历史成交
            if (!jsonObject.isNull("data")) {
                val channel = jsonObject.getString("channel")
                if (channel == SubscribeUtils.getHistoryInfo(flagBean?.symbol ?: "").channel) {
                    LogUtils.d(TAG, "=======历史成交：" + data)
                    doAsync {
                        val array = jsonObject.optJSONArray("data")
                        val list = JsonUtils.jsonToList(array.toString(), NewTransactionData.NewTransactionDetail::class.java)
                        uiThread {
                            refreshDealRecordView(list)
                        }
                    }
                    // The live subscription goes out as soon as the history reply is recognised,
                    // without waiting for the background parse to finish.
                    sendMessage(SubscribeUtils.getSubscribeInfo(flagBean?.symbol ?: "").json)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshDealRecordView(list: List<NewTransactionData.NewTransactionDetail>) {
        LogUtils.d(TAG, "======refreshDealRecordView========")
        // An empty batch leaves both the list and the rows untouched.
        if (list.isEmpty()) return
        // The batch is prepended in its own order. For example, with 15 trades held and 8
        // arriving, the list holds 23, and the trim below keeps the first 20, dropping the 3
        // oldest.
        newTransactions.addAll(0, list)
        //超过20条就移除后面只保留20条
        if (newTransactions.size > 20) {
            newTransactions = ArrayList(newTransactions.subList(0, 20))
        }
        if (newTransactions.isEmpty()) {
            return
        }

        (0 until newTransactions.size).forEach {
            // Shows ds only from index 11 onward.
            tradeDealViewList[it].tv_time?.text = newTransactions[it].ds.substring(11)
            var price = ""
            // Contract prices are rounded by NumberUtils.scale; other prices are cut by
            // DecimalUtil. In both cases pricePrecision falls back to 0 when flagBean is null.
            if (flagBean?.isContract == true) {
                price = NumberUtils.scale(newTransactions[it].price, flagBean?.pricePrecision ?: 0).toPlainString()
            } else {
                price = DecimalUtil.cutValueByPrecision(newTransactions[it].price, flagBean?.pricePrecision ?: 0)
            }
            tradeDealViewList[it].tv_price?.text = price
            // Only a side equal to "BUY" gets the main colour; every other value gets the
            // alternate colour.
            val color = if (newTransactions[it].side == "BUY") {
                ColorUtil.getMainBgColorType()
            } else {
                ColorUtil.getMainBgColorType(false)
            }
            tradeDealViewList[it].tv_price?.setTextColor(color)
            var vol = newTransactions[it].vol
            // Contract volumes are shown as received; only non-contract volumes are cut to
            // volumePrecision.
            if (flagBean?.isContract != true) {
                vol = DecimalUtil.cutValueByPrecision(vol, flagBean?.volumePrecision ?: 0)
            }
            tradeDealViewList[it].tv_amount?.text = vol
        }
    }

    override fun onDestroy() {
        // Nulling the reference means any later initSocket call would create and connect a fresh
        // client.
        socketClient?.close()
        socketClient = null
        super.onDestroy()
        clearDealRecordView()
        sendMessage(SubscribeUtils.getSubscribeInfo(flagBean?.symbol ?: "", false).json)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
