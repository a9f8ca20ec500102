package com.belnotix.fine.bean.fund

/** A coin of the fund account: its name, icon and free balance. */
class FundCoinInfoBean {
    var coinName: String = ""
    var icon: String = ""
    /**
     * Kept as text, so no rounding happens here; empty until set.
     */
    var normalBalance: String = ""
}
