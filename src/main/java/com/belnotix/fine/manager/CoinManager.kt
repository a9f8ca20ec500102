package com.belnotix.fine.manager

import com.belnotix.fine.bean.coin.CoinBean
import com.belnotix.fine.bean.coin.CoinBean_
import com.belnotix.fine.new_version.utils.ObjectBox

/**
 * The coins kept on the device.
 */
class CoinManager private constructor() {
    companion object {
        /** The coin of that name (e.g. "BTC"), or null when it is not kept (or the box store is not open). */
        @JvmStatic
        fun getCoinBean(name: String): CoinBean? = if (!ObjectBox.isOpen) null else
            ObjectBox.boxStore.boxFor(CoinBean::class.java).query(CoinBean_.name.equal(name)).build().findFirst()
    }
}
