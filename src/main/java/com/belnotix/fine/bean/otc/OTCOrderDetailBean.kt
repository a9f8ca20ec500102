package com.belnotix.fine.bean.otc

import com.belnotix.fine.bean.UserInfo4OTC

/**
 * An OTC order: number, buyer and seller, coin and volume, price and total in the fiat
 * currency (paycoin), status, time to pay (milliseconds), creation and payment times (epoch
 * milliseconds), and the complaint's code word and whether the user made it (1).
 */
class OTCOrderDetailBean {
    var sequence: String = ""
    var buyer: UserInfo4OTC = UserInfo4OTC()
    var seller: UserInfo4OTC = UserInfo4OTC()
    var coin: String = ""
    var volume: String = ""
    var price: String = ""
    var totalPrice: String = ""
    var paycoin: String = ""
    var status: Int = 0
    /**
     * Milliseconds in an Int, which holds at most about 24.8 days.
     */
    var limitTime: Int = 0
    var ctime: Long = 0
    var payTime: Long = 0
    var complainCommand: String = ""
    /**
     * 1 when the user made the complaint; 0 by default.
     */
    var isComplainUser: Int = 0
}
