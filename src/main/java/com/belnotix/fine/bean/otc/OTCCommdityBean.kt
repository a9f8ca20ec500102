package com.belnotix.fine.bean.otc

import com.belnotix.fine.bean.OTCInitInfoBean

/**
 * A page of OTC adverts.
 */
class OTCCommdityBean {
    /**
     * Starts empty rather than null.
     */
    var advertList: ArrayList<AdvertListBean> = ArrayList()

    /**
     * An advert: its id and side, the trader (id, nickname, avatar, whether online (loginStatus 1),
     * orders done and credit grade), the volume left, the limits of one trade and the price in the
     * fiat currency, the button's text and the payment methods it takes.
     */
    class AdvertListBean {
        var advertId: Int = 0
        var side: String = ""
        var sideText: String = ""
        var userId: Int = 0
        var otcNickName: String = ""
        var imageUrl: String = ""
        // Only 1 means online; the default 0 does not.
        var loginStatus: Int = 0
        var completeOrders: Int = 0
        // The credit grade is the only Double here; amounts and prices stay text.
        var creditGrade: Double = 0.0
        var volumeBalance: String = ""
        var minTrade: String = ""
        var maxTrade: String = ""
        var price: String = ""
        var payCoin: String = ""
        var paySymbol: String = ""
        var payments: ArrayList<OTCInitInfoBean.PaymentBean> = ArrayList()
    }
}
