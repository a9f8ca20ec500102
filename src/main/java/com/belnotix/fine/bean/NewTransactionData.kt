package com.belnotix.fine.bean

/**
 * A market's deals push: in its tick, the newest deals.
 */
class NewTransactionData {
    var tick: Tick = Tick()

    class Tick {
        var data: ArrayList<NewTransactionDetail> = ArrayList()
    }

    /** One deal: its time ("yyyy-MM-dd HH:mm:ss"), price, volume and the taker's side (BUY or SELL). */
    class NewTransactionDetail {
        /**
         * All four are text as sent; parse price and vol before any sum.
         */
        var ds: String = ""
        var price: String = ""
        var vol: String = ""
        var side: String = ""
    }
}
