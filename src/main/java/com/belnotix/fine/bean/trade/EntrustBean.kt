package com.belnotix.fine.bean.trade

/**
 * The user's orders in one market.
 */
class EntrustBean {
    /**
     * Starts empty rather than null, so iteration needs no null check.
     */
    var orderList: ArrayList<Order> = ArrayList()
}
