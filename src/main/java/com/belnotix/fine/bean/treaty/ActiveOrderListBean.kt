package com.belnotix.fine.bean.treaty

/**
 * The user's contract orders.
 */
class ActiveOrderListBean {
    var orderList: ArrayList<Order> = ArrayList()

    /**
     * A contract order: its id, contract and coins, side ("BUY" or "SELL") and action, type (1 limit
     * price), status, prices, volumes dealt and left, value, time, and the precisions it shows with.
     */
    class Order {
        var orderId: String = ""
        var contractId: Int = 0
        var baseSymbol: String = ""
        var quoteSymbol: String = ""
        var side: String = ""
        var action: String = ""
        var type: Int = 0
        var status: Int = 0
        var statusText: String = ""
        var price: String = ""
        var avgPrice: String = ""
        var volume: String = ""
        // Dealt and left volumes split the placed volume, e.g. 10 placed gives 4 dealt and 6 left.
        var dealVolume: String = ""
        var undealVolume: String = ""
        var orderPriceValue: String = ""
        var ctime: String = ""
        var ctimeStr: String = ""
        // Either precision may be null, so callers need a fallback.
        var pricePrecision: Int? = null
        var valuePrecision: Int? = null
    }
}
