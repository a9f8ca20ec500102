/*
 * Keeps one market socket per visible period: onStart opens a new one and onStop closes it. On
 * every open, the callback subscribes the current symbol and period. changePair and changePeriod
 * first unsubscribe the old channels and then request the new history. handleData sorts each push:
 * ticker pushes go to showTicker, K-line history goes to KLineHistoryTask off the main thread, and
 * live candles go to addCandle. The companion's PERIODS, showTicker and addCandle are shared with
 * the contract detail screen.
 */
package com.belnotix.fine.new_version.activity

import android.app.Activity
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
import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.bean.versionbean.FlagBean
import com.belnotix.fine.detail.DetailViewModel
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.new_version.adapter.KLineScaleAdapter
import com.belnotix.fine.new_version.fragment.CoinMapIntroFragment
import com.belnotix.fine.new_version.fragment.DealtRecordFragment
import com.belnotix.fine.new_version.fragment.DepthFragment
import com.belnotix.fine.new_version.fragment.SearchLikesFragment
import com.belnotix.fine.new_version.kline.data.KLineChartAdapter
import com.belnotix.fine.new_version.kline.data.KLineDataHelper
import com.belnotix.fine.new_version.kline.view.KLineChartView
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.new_version.utils.KLineUtil
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_market_detail4.*
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * A pair's detail: its 24h ticker (last price, change, high, low, volume) and K-line of the chosen period, both
 * live over the market socket, over its pages (depth, latest deals, the coin's introduction). The pair follows
 * DetailViewModel.currentCoinMapLiveData, which the search in the start drawer sets too.
 */
class MarketDetail4Activity : NewBaseActivity() {
    companion object {
        const val COIN_MAP = "coin_map"

        /** The K-line periods in KLineScaleAdapter's order: the first is the time-sharing line, of 1min candles. */
        val PERIODS = arrayListOf("1min", "1min", "5min", "15min", "30min", "60min", "1day", "1week", "1month")

        /**
         * The pair travels as a Serializable extra, and onCreate casts it back without a null
         * check, so this screen must be started through here.
         */
        fun start(context: Context, coinMapBean: CoinMapBean) {
            context.startActivity(Intent(context, MarketDetail4Activity::class.java).putExtra(COIN_MAP, coinMapBean))
        }

        /** The 24h ticker into the header of a detail screen (this one's or the contract's: the same view ids), prices cut to precision. */
        fun showTicker(activity: Activity, tick: QuotesData.Tick, precision: Int) = with(activity) {
            tv_close_price.text = DecimalUtil.cutValueByPrecision(tick.close, precision)
            // A change of exactly 0 counts as a rise (rose >= 0), so it takes the rise colour.
            tv_close_price.setTextColor(ColorUtil.getMainBgColorType(tick.rose >= 0))
            RateManager.getRoseText(tv_rose, tick.rose.toString())
            tv_rose.setTextColor(ColorUtil.getMainBgColorType(tick.rose >= 0))
            tv_high.text = DecimalUtil.cutValueByPrecision(tick.high, precision)
            tv_low.text = DecimalUtil.cutValueByPrecision(tick.low, precision)
            // Volume is formatted as a number and is not cut to the pair's precision.
            tv_24h_vol.text = DecimalUtil.formatNumber(tick.vol)
        }

        /** A live candle into the chart's candles: the one of the same start replaces the last, a newer one follows it. */
        fun addCandle(candles: ArrayList<KLineBean>, candle: KLineBean, adapter: KLineChartAdapter, chart: KLineChartView) {
            // An empty list drops the candle, so live pushes add nothing until the list holds
            // candles.
            if (candles.isEmpty()) return
            // Suppose the last candle's id is 1000. A push with id 1000 replaces that candle, and
            // a push with id 1060 is appended after it.
            if (candles.last().id == candle.id) candles[candles.size - 1] = candle else candles.add(candle)
            KLineDataHelper.process(candles)
            adapter.addItem(candle)
            chart.notifyChanged()
        }
    }

    private val detailViewModel by lazy { getViewModel(this, DetailViewModel::class.java) }
    /**
     * Null between onStop and onStart, and sendSubscribe sends nothing while it is null.
     */
    var socketClient: WebSocketClient? = null
    val adapter = KLineChartAdapterFactory()
    var klineData = ArrayList<KLineBean>()
    /**
     * Empty until the first pair arrives; subscribe skips an empty symbol.
     */
    var symbol = ""
    /**
     * Starts on the period position saved in KLineUtil, so the screen reopens on the period chosen
     * last.
     */
    var curTime = PERIODS[KLineUtil.getSelectedPosition()]
    private var pricePrecision = 2

    private val socketCallback = object : SocketCallback(104) {
        // Each onStart makes a new socket with no subscriptions, so every open subscribes again to
        // the current symbol and period.
        override fun onOpen(handshake: ServerHandshake?) {
            subscribe(symbol, curTime)
        }

        override fun onMessage(message: String) {
            super.onMessage(message)
            handleData(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_detail4)
        val coinMapBean = intent.getSerializableExtra(COIN_MAP) as CoinMapBean
        v_kline.adapter = adapter
        val scales = KLineScaleAdapter(PERIODS)
        rv_kline_scale.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        scales.bindToRecyclerView(rv_kline_scale)
        scales.setOnItemClickListener { _, _, position ->
            KLineUtil.setSelectedPosition(position)
            scales.notifyDataSetChanged()
            changePeriod(PERIODS[position])
        }
        // The introduction page gets the part of the name before "/", so "BTC/USDT" gives "BTC".
        val fragments = arrayListOf<Fragment>(DepthFragment.newInstance(vp_detail), DealtRecordFragment.newInstance(vp_detail),
            CoinMapIntroFragment.newInstance(vp_detail, coinMapBean.name.split("/")[0]))
        val titles = listOf(getString(R.string.kline_text_depth), getString(R.string.kline_text_dealt), getString(R.string.kline_text_introduction))
        vp_detail.adapter = TitledFragmentAdapter(supportFragmentManager, titles, fragments)
        // With three pages, a limit of 2 keeps every page alive while the user swipes.
        vp_detail.offscreenPageLimit = 2
        tl_detail.setupWithViewPager(vp_detail)
        supportFragmentManager.beginTransaction().add(R.id.fl_drawer_start, SearchLikesFragment.newInstance("", 0)).commit()
        tv_coin_map.setOnClickListener { id_drawerLayout.openDrawer(GravityCompat.START) }
        // The observer is registered before the value is set, so the first pair also goes through
        // changePair, which sets symbol, precision and title.
        detailViewModel.currentCoinMapLiveData.observe(this, Observer { it?.let { changePair(it) } })
        detailViewModel.currentCoinMapLiveData.value = coinMapBean
    }

    override fun onStart() {
        super.onStart()
        socketClient = WebSocketFactory.createAndConnect(ApiConstants.SOCKET_ADDRESS, socketCallback)
    }

    override fun onStop() {
        super.onStop()
        socketClient?.close()
        socketClient = null
    }

    fun sendSubscribe(message: String) {
        socketClient?.send(message)
    }

    /** Asks for the pair's ticker and the history of its K-line; KLineHistoryTask subscribes to the candles. */
    private fun subscribe(symbol: String, period: String) {
        if (symbol.isEmpty()) return
        sendSubscribe(SubscribeUtils.request24Info(symbol))
        sendSubscribe(SubscribeUtils.requestKLineHistory(symbol, period).json)
    }

    private fun changePair(coinMapBean: CoinMapBean) {
        // Picking the pair already shown does nothing, so its chart is not cleared.
        if (coinMapBean.symbol == symbol) return
        // The old pair's ticker and live candles are unsubscribed with the false flag, so its
        // pushes stop before the new pair is requested.
        if (symbol.isNotEmpty()) {
            sendSubscribe(SubscribeUtils.request24Info(symbol, false))
            sendSubscribe(SubscribeUtils.requestKlineNewLink(symbol, curTime, false).json)
        }
        symbol = coinMapBean.symbol
        pricePrecision = coinMapBean.price
        tv_coin_map.text = coinMapBean.name
        val coins = coinMapBean.name.split("/")
        // If the name has no "/", for example "BTC", the quote coin is passed as "".
        detailViewModel.flagBeanLiveData.value = FlagBean(symbol, coins[0], coins.getOrElse(1) { "" }, coinMapBean.price, coinMapBean.volume)
        // Clearing the chart keeps the old pair's candles from mixing with the new history.
        adapter.clearData()
        subscribe(symbol, curTime)
    }

    private fun changePeriod(period: String) {
        // The live channel of the old period is dropped before switching, for example 5min before
        // 15min. Otherwise its candles would keep arriving.
        sendSubscribe(SubscribeUtils.requestKlineNewLink(symbol, curTime, false).json)
        curTime = period
        adapter.clearData()
        sendSubscribe(SubscribeUtils.requestKLineHistory(symbol, curTime).json)
    }

    /** Sorts a push of the socket: the ticker into the header, the K-line's history and candles into the chart. */
    fun handleData(data: String) {
        val json = JSONObject(data)
        val channel = json.optString("channel")
        // A non-null result is this symbol's ticker. Any other push is checked against the K-line
        // channel of the current period.
        val tick = SubscribeUtils.tick24(json, data, symbol)
        if (tick != null) {
            runOnUiThread { showTicker(this, tick, pricePrecision) }
        } else if (channel == SubscribeUtils.requestKlineNewLink(symbol, curTime).channel) {
            // A push carrying "data" is the history reply, which is parsed off the main thread. A
            // push carrying "tick" is one live candle.
            if (!json.isNull("data")) {
                doAsync(KLineHistoryTask(this, data))
            } else if (!json.isNull("tick")) {
                val candle = Gson().fromJson(json.getJSONObject("tick").toString(), KLineBean::class.java)
                // The candle list and the chart are only changed on the UI thread.
                runOnUiThread { addCandle(klineData, candle, adapter, v_kline) }
            }
        }
    }
}
