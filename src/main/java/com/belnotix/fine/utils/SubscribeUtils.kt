package com.belnotix.fine.utils

import org.json.JSONObject

/**
 * The market websocket's requests. Each names a channel of one symbol (lower case): market_{symbol}_ticker
 * (24 h figures), _depth_step0 (order book), _trade_ticker (deals), _kline_{period}; "sub" and "unsub" start and
 * stop its pushes, "req" asks for its history once. Pushes and answers carry the channel, so a screen matches
 * them against the channel it asked for.
 */
object SubscribeUtils {
    class Message(val channel: String, val json: String)

    /** The 24 h figures: the sub (or unsub) request, or with isChannel only the channel name. */
    @JvmStatic
    @JvmOverloads
    fun request24Info(symbol: String, isSub: Boolean = true, isChannel: Boolean = false): String {
        val message = subscription(channel(symbol, "ticker"), symbol, isSub)
        return if (isChannel) message.channel else message.json
    }

    @JvmStatic
    fun createDepthSubscribe(symbol: String): Message = subscription(channel(symbol, "depth_step0"), symbol, true)

    @JvmStatic
    @JvmOverloads
    fun getSubscribeInfo(symbol: String, isSub: Boolean = true): Message =
        subscription(channel(symbol, "trade_ticker"), symbol, isSub)

    /** The latest deals, once. */
    @JvmStatic
    fun getHistoryInfo(symbol: String): Message =
        request(channel(symbol, "trade_ticker"), symbol, JSONObject().put("top", 100))

    /** The candles of a period (e.g. "1min", "1day") up to now, once. */
    @JvmStatic
    fun requestKLineHistory(symbol: String, time: String): Message =
        request(channel(symbol, "kline_$time"), symbol, JSONObject().put("endIdx", "").put("pageSize", 300))

    @JvmStatic
    @JvmOverloads
    fun requestKlineNewLink(symbol: String, time: String, isSub: Boolean = true): Message =
        subscription(channel(symbol, "kline_$time"), symbol, isSub)

    private fun channel(symbol: String, topic: String) = "market_${symbol.toLowerCase()}_$topic"

    private fun subscription(channel: String, symbol: String, isSub: Boolean): Message =
        message(if (isSub) "sub" else "unsub", channel, symbol, JSONObject())

    private fun request(channel: String, symbol: String, params: JSONObject): Message =
        message("req", channel, symbol, params)

    private fun message(event: String, channel: String, symbol: String, params: JSONObject): Message {
        params.put("channel", channel).put("cb_id", symbol.toLowerCase())
        return Message(channel, JSONObject().put("event", event).put("params", params).toString())
    }
}
