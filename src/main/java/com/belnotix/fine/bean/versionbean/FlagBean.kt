package com.belnotix.fine.bean.versionbean

/**
 * The pair the market detail screens follow: its symbol ("btcusdt"), base and quote coins, precisions, and
 * whether it is a contract.
 */
class FlagBean(
    var symbol: String = "",
    var baseSymbol: String = "",
    var quotesSymbol: String = "",
    var pricePrecision: Int = 0,
    var volumePrecision: Int = 0,
    var isContract: Boolean = false
)
