package com.belnotix.fine.bean.redpackage

/**
 * A red packet: its sender, coin, amount and number of shares with how much and how many were taken,
 * its status (1 open, 2 all taken, 3 expired), the user's own share, the note, its poster background
 * and link, and the shares taken.
 */
class RedPackageDetailBean {
    var nickName: String? = null
    var coinSymbol: String? = null
    var amount: String? = null
    var count: Int = 0
    var getAmount: String? = null
    /**
     * Shares taken out of count, e.g. 4 of 10.
     */
    var getCount: Int = 0
    var myAmount: String? = null
    var status: Int = 0
    var tip: String? = null
    var background: String? = null
    var url: String? = null
    /**
     * Starts empty, but its entries may be null.
     */
    var mapList: ArrayList<ReceiveRedPackageBean?> = ArrayList()
}
