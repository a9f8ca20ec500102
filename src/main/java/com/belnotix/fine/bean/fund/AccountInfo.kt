package com.belnotix.fine.bean.fund

class AccountInfo {
    var allCoinMap: LinkedHashMap<String, FundCoinInfoBean> = LinkedHashMap()
}
