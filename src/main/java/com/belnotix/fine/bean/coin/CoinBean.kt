package com.belnotix.fine.bean.coin

/**
 * A coin, stored in the box as CoinBean_ describes it.
 */
class CoinBean {
    /**
     * Renaming a field renames its stored property in CoinBean_.
     */
    var cId: Long = 0
    var otcOpen: Int = 0
    var depositOpen: String? = null
    var name: String? = null
    var icon: String? = null
    var showPrecision: Int = 0
    var isSelected: Boolean = false
    var sort: Int = 0
    var tagType: Int = 0
    var tokenBase: String? = null
}
