// Part of the stand-in for the exchange's servers (they can't be had here): the market websocket.
// Clients send {"event": "sub" | "unsub" | "req", "params": {"cb_id", "channel"}}; every second each
// connection gets one binary (UTF-8 JSON) message per subscribed channel (on a deals channel only the deals
// it was not sent yet, by "req" or a push: each deal once), and a {"ping": ts} every five seconds.
// Channels: market_<symbol>_ticker, market_<symbol>_kline_<period>, market_<symbol>_depth_step0,
// market_<symbol>_trade_ticker. The data is computed from seed.json: candles start at their "id" (ms), depth
// levels are [price, volume] numbers, deals carry their time as "ds" text.
package standin.exchange

import com.google.gson.Gson
import com.google.gson.JsonParser
import org.java_websocket.WebSocket
import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Collections
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.fixedRateTimer

class MarketSocketServer(address: InetSocketAddress, private val seed: Seed) : WebSocketServer(address) {
    private val gson = Gson()
    private val subscriptions: MutableMap<WebSocket, MutableSet<String>> = Collections.synchronizedMap(HashMap())
    private var timer: Timer? = null
    private var ticks = 0L
    /** The time of the newest deal each connection was sent on each deal channel. */
    private val dealsSent: MutableMap<Pair<WebSocket, String>, Long> = ConcurrentHashMap()

    override fun onStart() {
        timer = fixedRateTimer("market-push", true, 1000, 1000) { push() }
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        subscriptions[conn] = Collections.synchronizedSet(LinkedHashSet())
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        subscriptions.remove(conn)
        dealsSent.keys.removeIf { it.first == conn }
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        ex.printStackTrace()
    }

    override fun onMessage(conn: WebSocket, message: ByteBuffer) {
        onMessage(conn, Charsets.UTF_8.decode(message).toString())
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val json = try {
            JsonParser.parseString(message).asJsonObject
        } catch (e: Exception) {
            return
        }
        if (!json.has("event")) return // a pong
        val channel = json.getAsJsonObject("params")?.get("channel")?.asString ?: return
        val channels = subscriptions[conn] ?: return
        when (json.get("event").asString) {
            "sub" -> {
                channels.add(channel)
                send(conn, tick(conn, channel, System.currentTimeMillis()) ?: return)
            }
            "unsub" -> channels.remove(channel)
            "req" -> send(conn, history(conn, channel, System.currentTimeMillis()) ?: return)
        }
    }

    private fun push() {
        val now = System.currentTimeMillis()
        val ping = ticks++ % 5 == 0L
        synchronized(subscriptions) { subscriptions.toMap() }.forEach { (conn, channels) ->
            if (ping) send(conn, mapOf("ping" to now))
            synchronized(channels) { channels.toList() }.forEach { channel -> tick(conn, channel, now)?.let { send(conn, it) } }
        }
    }

    /** A connection that closes between the check and the send is passed over: the exception would end the push timer. */
    private fun send(conn: WebSocket, message: Any) {
        try {
            if (conn.isOpen) conn.send(gson.toJson(message).toByteArray())
        } catch (closed: WebsocketNotConnectedException) {
        }
    }

    private class Channel(val market: Seed.Market, val kind: String, val period: String)

    /** market_<symbol>_<kind>[_<period>] */
    private fun parse(channel: String): Channel? {
        val parts = channel.split("_")
        if (parts.size < 3 || parts[0] != "market") return null
        val market = seed.market(parts[1]) ?: return null
        return Channel(market, parts[2], parts.getOrElse(3) { "" })
    }

    /** The push of a subscribed channel at a time. */
    private fun tick(conn: WebSocket, channel: String, now: Long): Map<String, Any?>? {
        val c = parse(channel) ?: return null
        val tick: Any = when (c.kind) {
            "ticker" -> c.market.ticker(now)
            "kline" -> candle(c.market, periodMillis(c.period) ?: return null, now)
            "depth" -> depth(c.market, now)
            "trade" -> mapOf("data" to newDeals(conn, channel, c.market, now).ifEmpty { return null })
            else -> return null
        }
        return mapOf("event_rep" to "", "channel" to channel, "data" to null, "tick" to tick, "ts" to now, "status" to "ok")
    }

    /** The answer to a "req": K-line candles or the latest deals. */
    private fun history(conn: WebSocket, channel: String, now: Long): Map<String, Any?>? {
        val c = parse(channel) ?: return null
        val data: Any = when (c.kind) {
            "kline" -> {
                val period = periodMillis(c.period) ?: return null
                (99 downTo 0).map { candle(c.market, period, now - it * period) }
            }
            "trade" -> trades(c.market, now, 30).also { dealsSent[conn to channel] = it.first()["ts"] as Long }
            else -> return null
        }
        return mapOf("event_rep" to "rep", "channel" to channel, "data" to data, "ts" to now, "status" to "ok")
    }

    private fun candle(m: Seed.Market, period: Long, time: Long): Map<String, Any> {
        val start = time - time % period
        val end = minOf(start + period, System.currentTimeMillis())
        val samples = (0..10).map { m.priceAt(start + (end - start) * it / 10) }
        val vol = m.volumeAt(start) * period / MINUTE
        return mapOf(
            "id" to start, "open" to m.price(samples.first()), "close" to m.price(samples.last()),
            "high" to m.price(samples.maxOrNull()!!), "low" to m.price(samples.minOrNull()!!),
            "vol" to m.volume(vol), "amount" to m.price(vol * samples.last())
        )
    }

    private fun depth(m: Seed.Market, now: Long): Map<String, Any> {
        val price = m.priceAt(now)
        val step = price * 0.0005
        fun level(i: Int, sign: Int) =
            listOf(m.price(price + sign * step * i).toBigDecimal(), m.volume(m.volumeAt(now + sign * i * 1000L) * 3).toBigDecimal())
        return mapOf("buys" to (1..20).map { level(it, -1) }, "asks" to (1..20).map { level(it, 1) })
    }

    /** The latest deals, one every three seconds, newest first. */
    private fun trades(m: Seed.Market, now: Long, count: Int): List<Map<String, Any>> =
        (0 until count).map {
            val ts = now - now % 3000 - it * 3000L
            val price = m.priceAt(ts)
            val vol = m.volumeAt(ts)
            mapOf(
                "id" to ts / 3000, "side" to if ((ts / 3000) % 2 == 0L) "BUY" else "SELL", "price" to m.price(price),
                "vol" to m.volume(vol), "amount" to m.price(price * vol), "ts" to ts,
                "ds" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(ts))
            )
        }

    /** The deals made since the newest one the connection was sent on the channel (at first the newest alone). */
    private fun newDeals(conn: WebSocket, channel: String, m: Seed.Market, now: Long): List<Map<String, Any>> {
        val deals = trades(m, now, 30)
        val since = dealsSent.put(conn to channel, deals.first()["ts"] as Long) ?: (deals.first()["ts"] as Long - 1)
        return deals.filter { it["ts"] as Long > since }
    }

    private fun periodMillis(period: String): Long? = when (period) {
        "1min" -> MINUTE
        "5min" -> 5 * MINUTE
        "15min" -> 15 * MINUTE
        "30min" -> 30 * MINUTE
        "60min" -> HOUR
        "1day" -> DAY
        "1week" -> 7 * DAY
        "1month" -> 30 * DAY
        else -> null
    }

    private companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
    }
}
