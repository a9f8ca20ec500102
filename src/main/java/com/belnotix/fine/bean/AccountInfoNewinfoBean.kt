package com.belnotix.fine.bean

/**
 * A coin in one of the user's accounts: its balance, the part frozen and the balance as the coin
 * list shows it.
 */
class AccountInfoNewinfoBean {
    var coinSymbol: String = ""
    var balance: Double = 0.0
    var freezeBalance: Double = 0.0
    /**
     * A Double, not text; every amount is 0.0 until set.
     */
    var balanceString: Double = 0.0
}
