package com.belnotix.fine.bean.treaty

/**
 * A contract of the exchange: its id and market symbol ("btcusd"), coins, type (0 perpetual, 1 this week, 2 next
 * week, 3 month, 4 quarter) and settle time ("yyyy-MM-dd HH:mm:ss"), precisions and the levers it offers ("5,10,20");
 * closePrice and rose as its ticker last told them, lastSymbol the symbol a screen showed before it.
 */
class ContractBean {
    /**
     * Every field is nullable, so callers must handle any missing value.
     */
    var id: Int? = null
    var symbol: String? = null
    var baseSymbol: String? = null
    var quoteSymbol: String? = null
    var contractType: Int? = null
    var settleTime: String? = null
    var pricePrecision: Int? = null
    var volumePrecision: Int? = null
    var levers: String? = null
    var closePrice: String? = null
    /**
     * The change is a Double, unlike the price, which stays text.
     */
    var rose: Double? = null
    var lastSymbol: String? = null
}
