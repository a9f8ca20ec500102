package com.belnotix.fine.bean.otc

import com.belnotix.fine.bean.OTCInitInfoBean

/**
 * An OTC advert: its coin, price in the fiat currency (payCoin), the limits of one trade, the time
 * to pay (minutes) and the payment methods it takes.
 */
class OTCADDetailBean {
    var coin: String = ""
    var payCoin: String = ""
    var price: String = ""
    var minTrade: String = ""
    var maxTrade: String = ""
    /**
     * Minutes to pay; zero until set.
     */
    var limitTime: Int = 0
    /**
     * Starts empty rather than null.
     */
    var payments: ArrayList<OTCInitInfoBean.PaymentBean> = ArrayList()
}
