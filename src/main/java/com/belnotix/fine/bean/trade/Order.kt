package com.belnotix.fine.bean.trade

/**
 * A spot order: its id, its market's coins, its side ("BUY", "SELL"), type (1 limit, 2 market), price, amount,
 * when it was placed (ms) and its status: 0 new, 1 on the book, 2 filled, 3 partly filled, 4 cancelled,
 * 5 being cancelled, 6 expired.
 */
class Order {
    var id: Long = 0
    var baseCoin: String = ""
    var countCoin: String = ""
    var side: String = ""
    /**
     * Defaults to 1, a limit order, when the type is not set.
     */
    var type: Int = 1
    var price: String = ""
    var volume: String = ""
    var ctime: Long = 0
    /**
     * The default 0 means new.
     */
    var status: Int = 0
}
