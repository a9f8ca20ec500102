package com.belnotix.fine.bean

import com.belnotix.fine.manager.CoinManager2

/**
 * One market push: its channel (market_<symbol>_ticker) and the 24h ticker it carries.
 */
class QuotesData {
    var event_rep: String = ""
    var channel: String = ""
    var data: Any? = null
    var tick: Tick = Tick()
    var ts: Long = 0
    var status: String = ""

    /**
     * A market's row: the pair (symbol "btcusdt", name "BTC/USDT") with the coin map's figures it is built from, and
     * the 24h ticker the socket pushes (prices and volumes as the exchange writes them, rose a fraction). Two ticks
     * are equal when they show the same pair with the same ticker.
     */
    class Tick(
        var symbol: String = "",
        var name: String = "",
        var newcoinFlag: Int = 0,
        var latest: Int = 0,
        var price: Int = 0,
        var volume: Int = 0,
        vol: Int? = null
    ) {
        /**
         * The constructor takes an Int but keeps text: 12 becomes "12", null becomes "".
         */
        var vol: String = vol?.toString() ?: ""
        var amount: String = ""
        var open: String = ""
        var close: String = ""
        var high: String = ""
        var low: String = ""
        /**
         * A fraction: 0.05 shows as 5%.
         */
        var rose: Double = 0.0

        /** The zone the pair is listed in: 0 main, 1 innovation, 2 observation. */
        var type: Int = 0
        var isFirst: Boolean = false

        /** The pair's price precision, from its coin map. */
        val pricePrecision: Int
            get() = CoinManager2.getCoinBySymbol(symbol).price

        /** Takes the ticker of a newer push of the same pair. */
        fun updateTick(tick: Tick) {
            // Only ticker figures change; symbol, name, type and the other pair fields stay as
            // built.
            vol = tick.vol
            amount = tick.amount
            open = tick.open
            close = tick.close
            high = tick.high
            low = tick.low
            rose = tick.rose
        }

        /**
         * equals, hashCode and toString share these fields, so a tick kept in a HashSet or as a
         * map key must not be updated there, since updateTick changes its hash.
         */
        private fun key() = listOf(symbol, name, vol, amount, open, close, high, low, rose)

        override fun equals(other: Any?) = other is Tick && key() == other.key()

        override fun hashCode() = key().hashCode()

        override fun toString() = "Tick${key()}"
    }
}
