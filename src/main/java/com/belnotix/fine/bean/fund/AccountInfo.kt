/*
 * Fund account total and its coin, plus each coin by key, insertion-ordered.
 */
package com.belnotix.fine.bean.fund

class AccountInfo {
    var totalBalance: String = ""
    var totalBalanceSymbol: String = ""
    var allCoinMap: LinkedHashMap<String, FundCoinInfoBean> = LinkedHashMap()
}
