package com.belnotix.fine.bean.versionbean

/**
 * A coin's introduction: when and how much of it was issued, how much circulates, its web site and
 * block explorer, and its description.
 */
class CoinIntroBean {
    var coinSymbol: String = ""
    var publishTimeStr: String = ""
    var publishAmount: String = ""
    var currencyAmount: String = ""
    var officialUrl: String = ""
    var blockchainUrl: String = ""
    /**
     * Every field starts as empty text, never null by default.
     */
    var introduction: String = ""
}
