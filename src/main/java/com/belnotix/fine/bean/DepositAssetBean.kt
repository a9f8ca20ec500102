package com.belnotix.fine.bean

/**
 * The user's deposit (savings) account: its total and the coin the total is in.
 */
class DepositAssetBean {
    var totalBalance: String = ""
    /**
     * The coin totalBalance is counted in; both are text.
     */
    var totalBalanceSymbol: String = ""

    /** A coin in the deposit account. */
    class DepositCoinMap {
        var coinSymbol: String = ""
    }
}
