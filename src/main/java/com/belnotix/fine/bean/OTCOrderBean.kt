package com.belnotix.fine.bean

/**
 * The user's OTC orders.
 */
class OTCOrderBean {
    var orderList: ArrayList<Order> = ArrayList()

    /** An order: its number, side ("BUY" or "SELL") and status. */
    class Order {
        var sequence: String = ""
        var side: String = ""
        var status: Int = 0
    }
}
