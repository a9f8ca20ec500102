package com.belnotix.fine.bean

/**
 * A dealer's adverts.
 */
class PersonAdsBean {
    /** An advert: its coin and side, the volume offered, the price and the limits of one trade, the payments it takes. */
    class AdList {
        var coin: String = ""
        var side: String = ""
        var volume: String = ""
        var price: String = ""
        var minTrade: String = ""
        var maxTrade: String = ""
        /**
         * Null, not empty, when no payments are set; check before listing them.
         */
        var payments: ArrayList<OTCInitInfoBean.PaymentBean>? = null
    }
}
