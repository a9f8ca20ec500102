package com.belnotix.fine.bean.coin

import java.io.Serializable

/**
 * A market (coin pair: symbol "btcusdt", name "BTC/USDT"), stored in the box as CoinMapBean_ describes it; price and
 * volume are its price and volume precisions.
 */
class CoinMapBean : Serializable {
    /**
     * The box id.
     */
    var id: Long = 0
    var market: String? = null
    var coinName: String? = null
    /**
     * The volume precision, not an amount.
     */
    var volume: Int = 0
    var limitVolumeMin: Double = 0.0
    var symbol: String = ""
    var depth: String? = null
    var marketBuyMin: Double = 0.0
    /**
     * The price precision that QuotesData.Tick.pricePrecision reads.
     */
    var price: Int = 0
    var isShow: Int = 0
    var name: String = ""
    var marketSellMin: Double = 0.0
    var limitPriceMin: Double = 0.0
    var isSelected: Boolean = false
    var isAdd: Boolean = false
    var sort: Int = 0
    var newcoinFlag: Int = 0
    var depth_level: Int = 0
}
