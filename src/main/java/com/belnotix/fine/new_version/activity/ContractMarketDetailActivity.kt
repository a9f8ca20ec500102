package com.belnotix.fine.new_version.activity

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v7.widget.LinearLayoutManager
import com.belnotix.fine.R
import com.belnotix.fine.base.getViewModel
import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.base.socket.WebSocketFactory
import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.bean.treaty.ContractBean
import com.belnotix.fine.bean.versionbean.FlagBean
import com.belnotix.fine.detail.DetailViewModel
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.new_version.adapter.KLineScaleAdapter
import com.belnotix.fine.new_version.adapter.SelectContractAdapter
import com.belnotix.fine.new_version.fragment.DealtRecordFragment
import com.belnotix.fine.new_version.utils.KLineUtil
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.ui.fragment.MarketDetailDepthFragment
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import com.google.gson.Gson
import com.meldebex.news.util.JsonUtils
import kotlinx.android.synthetic.main.activity_contract_market_detail.*
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * A contract's detail, the contract twin of MarketDetail4Activity: its 24h ticker and K-line of the chosen period,
 * live over the market socket (socketClient), over its pages (depth, latest deals). The contract shown is the one
 * posted to getLiveData(). The start drawer lists the contracts with their last prices (followed on mSocketClient
 * from when the drawer first opens); a pick there makes that contract the chosen one and shows its detail.
 */
class ContractMarketDetailActivity : NewBaseActivity() {
    companion object {
        /**
         * Static, so the last contract outlives the screen and is handed to each new instance when
         * it observes; selectContract passes the pick this way.
         */
        private val liveData = MutableLiveData<ContractBean>()

        /** The contract the screen shows: post one to show it. */
        @JvmStatic
        fun getLiveData() = liveData

        fun start(context: Context) {
            context.startActivity(Intent(context, ContractMarketDetailActivity::class.java))
        }
    }

    private val detailViewModel by lazy { getViewModel(this, DetailViewModel::class.java) }
    var contractBean: ContractBean? = null
    var klineList = ArrayList<KLineBean>()
    val adapter = ContractMarketDetailActivityAdapter2()
    /**
     * Read from the position shared by both detail screens, so a period chosen on one carries over
     * to the other.
     */
    var period = MarketDetail4Activity.PERIODS[KLineUtil.getSelectedPosition()]
    lateinit var socketClient: WebSocketClient
    /**
     * Exists only once the drawer has opened; onStop checks for it before closing.
     */
    lateinit var mSocketClient: WebSocketClient
    private val contracts = CoinManager.getContractList()
    private val contractAdapter = SelectContractAdapter(contracts)

    /** The live K-line's subscription: HandlerKLineHistoryTask sets it once the history is in, and it is sent then. */
    var subscribeMessage = ""
        set(value) {
            // Every assignment sends, even of the same value again.
            field = value
            sendMsg(value)
        }

    private val socketCallback = object : SocketCallback(106) {
        override fun onOpen(handshake: ServerHandshake?) {
            // Runs on every open, so the socket made in each onStart subscribes the current
            // contract again.
            subscribe()
        }

        override fun onMessage(message: String) {
            handleData(message)
        }
    }

    /**
     * Has a callback of its own, so the drawer's tickers never reach handleData.
     */
    private val contractListCallback = object : SocketCallback(107) {
        override fun onOpen(handshake: ServerHandshake?) {
            subMessage()
        }

        override fun onMessage(message: String) {
            handleContractData(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_market_detail)
        v_kline.adapter = adapter
        val scales = KLineScaleAdapter(MarketDetail4Activity.PERIODS)
        rv_kline_scale.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        scales.bindToRecyclerView(rv_kline_scale)
        scales.setOnItemClickListener { _, _, position ->
            KLineUtil.setSelectedPosition(position)
            scales.notifyDataSetChanged()
            changePeriod(MarketDetail4Activity.PERIODS[position])
        }
        val fragments = arrayListOf<Fragment>(MarketDetailDepthFragment.newInstance(viewPager = vp_detail), DealtRecordFragment.newInstance(vp_detail))
        val titles = listOf(getString(R.string.kline_text_depth), getString(R.string.kline_text_dealt))
        vp_detail.adapter = TitledFragmentAdapter(supportFragmentManager, titles, fragments)
        tl_detail.setupWithViewPager(vp_detail)
        rv_contract.layoutManager = LinearLayoutManager(this)
        contractAdapter.bindToRecyclerView(rv_contract)
        contractAdapter.setOnItemClickListener { _, _, position -> selectContract(contracts[position]) }
        tv_coin_map.setOnClickListener {
            id_drawerLayout.openDrawer(GravityCompat.START)
            selectContractList()
        }
        liveData.observe(this, Observer { it?.let { changeContract(it) } })
    }

    override fun onStart() {
        super.onStart()
        // A new socket on each start; the previous start's socket was closed in onStop.
        socketClient = WebSocketFactory.createAndConnect(ApiConstants.SOCKET_ADDRESS, socketCallback)
    }

    override fun onStop() {
        super.onStop()
        socketClient.close()
        if (::mSocketClient.isInitialized) mSocketClient.close()
    }

    /** Sends on the socket of the ticker and K-line, once it is there (a message before it opens is dropped). */
    fun sendMsg(message: String) {
        if (::socketClient.isInitialized) socketClient.send(message)
    }

    /** Asks for the contract's ticker and the history of its K-line; HandlerKLineHistoryTask then has the candles followed. */
    private fun subscribe() {
        // With no contract yet nothing is sent; changeContract subscribes once one is posted.
        val symbol = contractBean?.symbol?.toLowerCase() ?: return
        sendMsg(SubscribeUtils.request24Info(symbol))
        sendMsg(SubscribeUtils.requestKLineHistory(symbol, period).json)
    }

    private fun changeContract(bean: ContractBean) {
        val last = contractBean?.symbol?.toLowerCase()
        // Symbols are compared lower-cased, so posting the same contract again keeps its
        // subscriptions and chart.
        if (bean.symbol?.toLowerCase() == last) return
        if (last != null) {
            // Unsubscribes the old contract's ticker and candles under the period still current,
            // before contractBean changes.
            sendMsg(SubscribeUtils.request24Info(last, false))
            sendMsg(SubscribeUtils.requestKlineNewLink(last, period, false).json)
        }
        contractBean = bean
        tv_coin_map.text = "${bean.baseSymbol}${bean.quoteSymbol} ${CoinManager.getContractName(this, bean.contractType, bean.settleTime)}"
        // Precisions fall back to 4 for price and 0 for volume when the contract lacks them.
        detailViewModel.flagBeanLiveData.value = FlagBean(bean.symbol?.toLowerCase() ?: "", bean.baseSymbol ?: "",
            bean.quoteSymbol ?: "", bean.pricePrecision ?: 4, bean.volumePrecision ?: 0, true)
        // Cleared so the new contract's history does not join the old candles.
        adapter.clearData()
        subscribe()
    }

    private fun changePeriod(newPeriod: String) {
        val symbol = contractBean?.symbol?.toLowerCase() ?: return
        // This must come before period changes, because the unsubscribe names the old period's
        // channel.
        sendMsg(SubscribeUtils.requestKlineNewLink(symbol, period, false).json)
        period = newPeriod
        adapter.clearData()
        sendMsg(SubscribeUtils.requestKLineHistory(symbol, period).json)
    }

    /** Sorts a push of the socket: the ticker into the header, the K-line's history and candles into the chart. */
    fun handleData(data: String) {
        // Pushes that arrive before a contract is chosen are ignored.
        val symbol = contractBean?.symbol?.toLowerCase() ?: return
        val json = JSONObject(data)
        val channel = json.optString("channel")
        val tick = SubscribeUtils.tick24(json, data, symbol)
        if (tick != null) {
            runOnUiThread { MarketDetail4Activity.showTicker(this, tick, contractBean?.pricePrecision ?: 4) }
        } else if (channel == SubscribeUtils.requestKlineNewLink(symbol, period).channel) {
            if (!json.isNull("data")) {
                // "data" marks the history reply, which is parsed off the main thread; "tick"
                // marks one live candle.
                doAsync(HandlerKLineHistoryTask(this, data))
            } else if (!json.isNull("tick")) {
                val candle = Gson().fromJson(json.getJSONObject("tick").toString(), KLineBean::class.java)
                // addCandle drops candles until the history has filled klineList.
                runOnUiThread { MarketDetail4Activity.addCandle(klineList, candle, adapter, v_kline) }
            }
        }
    }

    /** Opens the socket that follows the drawer's contracts, unless it is open already. */
    private fun selectContractList() {
        // Reopens the socket after onStop has closed it.
        if (::mSocketClient.isInitialized && mSocketClient.isOpen) return
        mSocketClient = WebSocketFactory.createAndConnect(ApiConstants.SOCKET_ADDRESS, contractListCallback)
    }

    /** Subscribes the tickers of the drawer's contracts. */
    fun subMessage() {
        if (!::mSocketClient.isInitialized || !mSocketClient.isOpen) return
        // Contracts without a symbol are not subscribed.
        contracts.forEach { contract -> contract.symbol?.let { mSocketClient.send(SubscribeUtils.request24Info(it.toLowerCase())) } }
    }

    /** A ticker of a drawer's contract: its last price and change go into its row. */
    private fun handleContractData(data: String) {
        val json = JSONObject(data)
        if (json.isNull("tick")) return
        val channel = json.optString("channel")
        // Rebuilds each contract's ticker channel to find the row; a channel of no drawer contract
        // is ignored.
        val index = contracts.indexOfFirst { SubscribeUtils.request24Info(it.symbol?.toLowerCase() ?: "", isChannel = true) == channel }
        if (index < 0) return
        val tick = JsonUtils.convert2Quote(data).tick
        // The row is changed on the UI thread, where the adapter reads it.
        runOnUiThread {
            contracts[index].closePrice = tick.close
            contracts[index].rose = tick.rose
            contractAdapter.notifyItemChanged(index)
        }
    }

    /** A contract picked in the drawer becomes the chosen one (the contract tab follows it); its detail opens instead. */
    private fun selectContract(bean: ContractBean) {
        id_drawerLayout.closeDrawer(GravityCompat.START)
        CoinManager.select(bean.id ?: 0, true)
        // The new screen is started before the post, and this one finishes after it. Setting the
        // value also runs this screen's own observer, since it is still active.
        start(this)
        liveData.value = bean
        finish()
    }
}
