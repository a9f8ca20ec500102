package com.belnotix.fine.bean.redpackage

/**
 * The red packets a user sent, as the sent packets' list shows them.
 */
class GrantRedPackageListBean {
    /**
     * Entries may be null, so each one needs a check.
     */
    var list: ArrayList<RedPacket?> = ArrayList()

    /**
     * A sent packet: its kind (type 0 equal shares, else random), when it was sent (epoch milliseconds), its amount
     * and coin, its status (2 all taken, 3 expired) and how many of its shares were taken.
     */
    class RedPacket {
        var type: Int = 0
        var stime: Long = 0
        var amount: String = ""
        var coinSymbol: String = ""
        var status: Int = 0
        // Shares taken out of all shares, e.g. 3 of 10.
        var redPacketGetCount: Int = 0
        var redPacketAllCount: Int = 0
    }
}
