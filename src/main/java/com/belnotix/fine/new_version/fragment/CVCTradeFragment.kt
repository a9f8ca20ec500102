package com.belnotix.fine.new_version.fragment

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.base.socket.WebSocketFactory
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.activity.CurrentEntrustActivity
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.ui.fragment.TradeWebViewFragment
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import kotlinx.android.synthetic.main.fragment_cvc_trade.*
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

/**
 * The spot trade tab: the pair traded, with its last price from the market socket while the tab is shown, over the
 * exchange's web trade page. Tapping the pair opens the launcher's drawer, whose search picks another; the open orders
 * of a signed-in user are a tap away.
 */
class CVCTradeFragment : LazyLoadBaseFragment() {
    companion object {
        /** The pair to trade: the launcher drawer's search posts the one picked there. */
        val liveData4CoinMapBean = MutableLiveData<CoinMapBean>()
    }

    /** The market socket, open while the tab is shown. */
    var socketClient: WebSocketClient? = null

    private var coinMapBean = CoinMapBean()

    private val socketCallback = object : SocketCallback(105) {
        override fun onOpen(handshake: ServerHandshake?) {
            // Every resume opens a new socket with no subscriptions, so each open subscribes to
            // the pair traded at that moment.
            sendMsg(SubscribeUtils.request24Info(coinMapBean.symbol))
        }

        override fun onMessage(message: String) {
            handleData(message)
        }
    }

    override fun setLayoutId(): Int = R.layout.fragment_cvc_trade

    override fun initData() {
    }

    override fun initView() {
        // Only the drawer opens here; the pair picked in it comes back through
        // liveData4CoinMapBean.
        tv_coin_map.setOnClickListener { NewMainActivity.getLiveData4Drawer().value = true }
        tv_current_orders.setOnClickListener { if (LoginManager.checkLogin(context, true)) CurrentEntrustActivity.enter2(context!!) }
        // After a recreation the child fragment is restored; adding it again would stack a second
        // web page.
        if (childFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            childFragmentManager.beginTransaction().add(R.id.fragment_container, TradeWebViewFragment()).commit()
        }
        // Start with the stored pair. A later post of the same pair is ignored in changePair.
        changePair(PublicInfoManager.instance.coinMapBean)
        // LiveData hands a new observer the last posted value, so a pick made before this view
        // existed still arrives.
        liveData4CoinMapBean.observe(this, Observer { it?.let { changePair(it) } })
    }

    /** Shows the pair, keeps it as the one traded and moves the ticker subscription to it. */
    private fun changePair(pair: CoinMapBean) {
        // An empty symbol, or the pair already shown, changes nothing, so repeated posts don't
        // resubscribe.
        if (pair.symbol.isEmpty() || pair.symbol == coinMapBean.symbol) return
        // Unsubscribe the old pair first, or its ticks keep coming. This is skipped for the first
        // pair, whose symbol is empty.
        if (coinMapBean.symbol.isNotEmpty()) sendMsg(SubscribeUtils.request24Info(coinMapBean.symbol, false))
        coinMapBean = pair
        SymbolManager.instance.saveTradeSymbol(pair.symbol)
        tv_coin_map.text = pair.name
        // This shows "--" until the new pair's first tick, so the old price never shows beside the
        // new name.
        tv_close_price.text = "--"
        // While the tab is hidden the socket is null and this sends nothing; onOpen subscribes on
        // the next resume.
        sendMsg(SubscribeUtils.request24Info(pair.symbol))
    }

    /** The pair's ticker into the header. */
    private fun handleData(data: String) {
        // Messages that aren't this pair's ticker come back null and are dropped.
        val tick = SubscribeUtils.tick24(JSONObject(data), data, coinMapBean.symbol) ?: return
        val close = DecimalUtil.cutValueByPrecision(tick.close, coinMapBean.price)
        // The socket calls back on its own thread. The view may be gone by the time this runs,
        // hence the ?.
        activity?.runOnUiThread { tv_close_price?.text = close }
    }

    /** Sends the message while the socket is open. */
    fun sendMsg(msg: String) {
        socketClient?.send(msg)
    }

    override fun onFragmentResume() {
        socketClient = WebSocketFactory.createAndConnect(ApiConstants.SOCKET_ADDRESS, socketCallback)
    }

    override fun onFragmentPause() {
        // Dropping the client makes sendMsg do nothing until the next resume.
        socketClient?.close()
        socketClient = null
        super.onFragmentPause()
    }
}
