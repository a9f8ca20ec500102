package com.belnotix.fine.bean.treaty

/**
 * A page of the contract account's money flow.
 */
class ContractCashFlowBean {
    /**
     * Starts empty rather than null.
     */
    var transactionsList: ArrayList<Transactions> = ArrayList()

    /** One entry: what it was, the amount, the balance after it, the address and time (epoch ms). */
    class Transactions {
        var sceneStr: String = ""
        var amountStr: String = ""
        var accountBalance: String = ""
        var address: String = ""
        // Zero until set.
        var ctimeL: Long = 0
    }
}
