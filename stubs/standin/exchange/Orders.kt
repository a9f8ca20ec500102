// Part of the stand-in for the exchange's servers (they can't be had here): each user's spot orders, open and
// ended, held in memory. The app places none (the exchange's web trade page does): place puts one in.
package standin.exchange

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class Orders(private val accounts: Accounts) {
    /**
     * A spot order: side "BUY" or "SELL", type 1 limit or 2 market, placed at ctime (ms). Status: 0 new, 1 on the
     * book, 2 filled, 3 partly filled, 4 cancelled, 5 being cancelled, 6 expired; 2, 4 and 6 have ended.
     */
    class Order(
        val id: Long, @Transient val uid: Long, val baseCoin: String, val countCoin: String, val side: String, val type: Int,
        val price: String, val volume: String, val ctime: Long, var status: Int
    ) {
        val symbol get() = (baseCoin + countCoin).lowercase()
        val ended get() = status == 2 || status == 4 || status == 6
    }

    private val orders = CopyOnWriteArrayList<Order>()
    private val ids = AtomicLong(7000)

    /** Puts an order of the session's user in, as the web trade page places it. */
    fun place(
        token: String, baseCoin: String, countCoin: String, side: String, type: Int, price: String, volume: String,
        status: Int = 1, ctime: Long = System.currentTimeMillis()
    ): Order = Order(ids.incrementAndGet(), accounts.user(token).id, baseCoin, countCoin, side, type, price, volume, ctime, status)
        .also { orders.add(it) }

    /** The user's orders of a market ("btcusdt"), or of every market of a quote coin ("usdt"), newest first. */
    private fun of(token: String, symbol: String): List<Order> {
        val uid = accounts.user(token).id
        return orders.filter { it.uid == uid && it.symbol.endsWith(symbol) }.sortedByDescending { it.ctime }
    }

    fun current(token: String, symbol: String): Map<String, Any> = of(token, symbol).filter { !it.ended }.let {
        mapOf("count" to it.size, "orderList" to it)
    }

    /**
     * The ended orders, filtered: isShowCanceled "0" leaves the cancelled out; side "BUY", "SELL" or "" for both;
     * type "limit", "market" or "" for both; startTime and endTime ("yyyy-MM-dd", "" for open) the first and last day.
     */
    fun history(
        token: String, symbol: String, pageSize: Int, page: Int, isShowCanceled: String, side: String, type: String,
        startTime: String, endTime: String
    ): Map<String, Any> {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val from = if (startTime.isEmpty()) Long.MIN_VALUE else day.parse(startTime)!!.time
        val to = if (endTime.isEmpty()) Long.MAX_VALUE else day.parse(endTime)!!.time + DAY
        val list = of(token, symbol).filter {
            it.ended && (isShowCanceled != "0" || it.status != 4) && (side.isEmpty() || it.side == side) &&
                (type.isEmpty() || it.type == (if (type == "limit") 1 else 2)) && it.ctime >= from && it.ctime < to
        }
        return mapOf("count" to list.size, "orderList" to list.page(page, pageSize))
    }

    /** Cancels the user's order of that market while it is open. */
    fun cancel(token: String, orderId: String, symbol: String) {
        val order = of(token, symbol).firstOrNull { it.id.toString() == orderId && it.symbol == symbol }
            ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such order")
        if (order.ended) throw Accounts.Refused(ORDER_ENDED, "the order has ended")
        order.status = 4
    }

    companion object {
        const val ORDER_ENDED = "10041"
        private const val DAY = 24 * 60 * 60 * 1000L
    }
}
