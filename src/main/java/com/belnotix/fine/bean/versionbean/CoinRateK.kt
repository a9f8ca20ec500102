package com.belnotix.fine.bean.versionbean

/**
 * One rate of a language's rate table: key (a coin or a setting such as the currency sign) and value.
 */
class CoinRateK(
    var cId: Long = 0,
    var key: String? = null,
    var value: String? = null,
    var lan: String? = null
)
