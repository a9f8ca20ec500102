package com.belnotix.fine.bean.coin

import java.util.TreeMap

/**
 * The exchange's rate tables: for each language ("en_US"), each coin's price in its currency, with that currency's
 * sign (lang_logo), name (lang_coin) and precision (coin_precision).
 */
class RateBean {
    /**
     * TreeMaps keep languages and keys sorted, read as rate["en_US"]["lang_logo"].
     */
    var rate: TreeMap<String, TreeMap<String, String>> = TreeMap()
}
