package com.belnotix.fine.bean.fund

class FundCoinInfoNEWbean {
    var iconUrl: String = ""
    var weight: Int = 0
}
