package com.belnotix.fine.bean.trade

/**
 * A spot order: its id, its market's coins and its status.
 */
class Order {
    var id: Long = 0
    var baseCoin: String = ""
    var countCoin: String = ""
    var status: Int = 0
}
