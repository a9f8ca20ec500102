package com.belnotix.fine.bean.newhomepage

/**
 * A market on the home page's lists: its symbol ("btcusdt") and name ("BTC/USDT"), last price,
 * change (a fraction) and volumes.
 */
class HomepageTradeBean {
    var symbol: String = ""
    var name: String? = null
    var close: String? = null
    /**
     * A fraction as text, e.g. "0.05" for five percent; null until set.
     */
    var rose: String? = null
    var vol: String = ""
    var volume: String? = null
}
