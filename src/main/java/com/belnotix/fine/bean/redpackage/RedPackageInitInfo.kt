package com.belnotix.fine.bean.redpackage

/**
 * What sending a red packet offers.
 */
class RedPackageInitInfo {
    /** A coin a red packet can be sent in. */
    class Symbol {
        /**
         * The coin's symbol; null until set.
         */
        var symbol: String? = null
    }
}
