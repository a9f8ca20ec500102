package com.belnotix.fine.bean.redpackage

/**
 * A share of a red packet someone took: who, when (epoch milliseconds), how much of which coin, and
 * whether it is new (1) or the largest share (isLucky 1).
 */
class ReceiveRedPackageBean {
    var nickName: String = ""
    var ctime: Long = 0
    var amount: String = ""
    var coinSymbol: String = ""
    var isNew: Int = 0
    /**
     * 1 marks the largest share; zero by default.
     */
    var isLucky: Int = 0
}
