package com.belnotix.fine.bean.treaty

/**
 * A contract account: the account types to transfer between, the balance free to use in it, the
 * wallet's balance, its margin and the coin it is kept in.
 */
class ContractAccountInfoBean {
    var contractAccountType: String = ""
    var walletAccountType: String = ""
    var canUseBalance: String = ""
    var walletBalance: String = ""
    var margin: String = ""
    /**
     * The only nullable field; the rest start as empty text.
     */
    var quoteSymbol: String? = null
}
