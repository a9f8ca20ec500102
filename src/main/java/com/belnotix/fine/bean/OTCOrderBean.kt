package com.belnotix.fine.bean

/**
 * The user's OTC orders.
 */
class OTCOrderBean {
    var orderList: ArrayList<Order> = ArrayList()

    /** An order: its number, the user's side ("BUY" or "SELL"), status, coin and amount, and the cash in its fiat currency. */
    class Order {
        var sequence: String = ""
        var side: String = ""
        var status: Int = 0
        var coin: String = ""
        var volume: String = ""
        // totalPrice is in payCoin, volume in coin; both are text.
        var totalPrice: String = ""
        var payCoin: String = ""
    }
}
