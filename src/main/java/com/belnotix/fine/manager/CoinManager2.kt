package com.belnotix.fine.manager

import com.belnotix.fine.bean.coin.CoinMapBean

/**
 * The exchange's pairs (coin maps), from the markets of its public information.
 */
object CoinManager2 {
    /** Every pair, market by market. */
    val coinMapList: List<CoinMapBean>
        get() = PublicInfoManager.getMarketWithCoinMap().values.flatMap { it.values }

    /** The pairs of one market ("USDT"). */
    fun getCoinsByMarket(market: String): ArrayList<CoinMapBean> =
        ArrayList(PublicInfoManager.getMarketWithCoinMap()[market]?.values ?: emptyList<CoinMapBean>())

    /** The pair of a symbol ("btcusdt"); an empty one when the exchange lists no such pair. */
    fun getCoinBySymbol(symbol: String): CoinMapBean = coinMapList.firstOrNull { it.symbol == symbol } ?: CoinMapBean()

    /** The coins of the exchange's pairs, each once: the markets' coins ("USDT") first, then the others pair by pair. */
    fun getCoinNames(): ArrayList<String> {
        // Read once, so the keys and the pairs come from the same parse of the saved markets.
        val markets = PublicInfoManager.getMarketWithCoinMap()
        // distinct keeps the first copy, so a coin that is also a market stays with the markets:
        // USDT{BTC/USDT} and BTC{ETH/BTC} give [USDT, BTC, ETH]. Pairs without a coinName are
        // skipped.
        return ArrayList((markets.keys + markets.values.flatMap { it.values }.mapNotNull { it.coinName }).distinct())
    }
}
