package com.belnotix.fine.utils

import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.bean.kline.WsLink
import com.meldebex.news.util.JsonUtils
import org.json.JSONObject

/**
 * The market socket's messages: {"event": "sub" | "unsub" | "req", "params": {"cb_id", "channel"}}.
 * Channels: market_<symbol>_ticker (24h ticker), market_<symbol>_kline_<period> (K-line),
 * market_<symbol>_depth_step0 (depth), market_<symbol>_trade_ticker (deals).
 */
object SubscribeUtils {
    /**
     * Subscribe and unsubscribe build the same channel, so an unsub made here undoes the matching
     * sub.
     */
    private fun link(isSub: Boolean, symbol: String, channel: String) =
        WsLink(if (isSub) "sub" else "unsub", WsLink.Params(symbol, channel))

    /** The 24h ticker: its (un)subscribe message, or with isChannel its channel. */
    @JvmStatic
    fun request24Info(symbol: String, isSub: Boolean = true, isChannel: Boolean = false): String {
        // E.g. symbol "btcusdt" gives the channel "market_btcusdt_ticker".
        val link = link(isSub, symbol, "market_${symbol}_ticker")
        // isChannel wins over isSub, since the channel is the same either way.
        return if (isChannel) link.channel else link.json
    }

    /** The symbol's 24h ticker from a push (json, parsed from message), or null when the push carries another channel or no tick. */
    @JvmStatic
    fun tick24(json: JSONObject, message: String, symbol: String): QuotesData.Tick? =
        if (json.optString("channel") == request24Info(symbol, isChannel = true) && !json.isNull("tick")) JsonUtils.convert2Quote(message).tick else null

    /** Asks once for the K-line history of the period ("1min", "15min", "60min", "1day", "1week", "1month"). */
    @JvmStatic
    fun requestKLineHistory(symbol: String, time: String) =
        WsLink("req", WsLink.Params(symbol, "market_${symbol}_kline_$time"))

    /**
     * The live K-line of the period, on the same channel requestKLineHistory asks once.
     */
    @JvmStatic
    fun requestKlineNewLink(symbol: String, time: String, isSub: Boolean = true) =
        link(isSub, symbol, "market_${symbol}_kline_$time")

    /** The depth. */
    @JvmStatic
    fun makeSubscribe(symbol: String, isSub: Boolean = true) = link(isSub, symbol, "market_${symbol}_depth_step0")

    /** Asks once for the latest deals. */
    @JvmStatic
    fun getHistoryInfo(symbol: String) = WsLink("req", WsLink.Params(symbol, "market_${symbol}_trade_ticker"))

    /** The deals as they happen. */
    @JvmStatic
    fun getSubscribeInfo(symbol: String, isSub: Boolean = true) = link(isSub, symbol, "market_${symbol}_trade_ticker")
}
