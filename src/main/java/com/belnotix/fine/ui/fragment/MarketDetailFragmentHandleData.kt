/*
 * Parses a quote message from JSON, takes its symbol from the channel, and turns it into a display
 * name such as "BTC/USDT" using the fragment's market name. It then merges the new tick into each
 * listed tick that has the same symbol, and posts adapter refreshes to the UI thread. It runs as
 * the body of an Anko async block.
 */
package com.belnotix.fine.ui.fragment

import android.util.Log
import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.new_version.fragment.NewVersionDetailMarketFragment
import com.meldebex.news.util.JsonUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class MarketDetailFragmentHandleData(private val fragment: NewVersionDetailMarketFragment,
                                     private val text:String) : (AnkoAsyncContext<NewVersionDetailMarketFragment>) -> Unit {

    override fun invoke(p1: AnkoAsyncContext<NewVersionDetailMarketFragment>) {
        val quotesData = JsonUtils.convert2Quote(text)
        // The channel needs at least two underscore-separated parts, or the index fails; for
        // example "x_btcusdt" gives "btcusdt".
        val symbol = quotesData.channel.split("_")[1]
        quotesData.tick.symbol = symbol
        val currency = fragment.marketName.toLowerCase()
        val indexOf = symbol.indexOf(currency)
        // A result of -1 means the market name is absent, and 0 means there is no base part before
        // it; both cases skip the update. With "btcusdt" and market name "usdt", the index is 3
        // and the name becomes "BTC/USDT".
        if (indexOf <= 0) {
            return
        } else {
            quotesData.tick.name =
                    symbol.substring(0, indexOf).toUpperCase() + "/" + fragment.marketName.toUpperCase()
        }
        Log.d(fragment.logTag(), "============交易：=" + quotesData.tick.toString())
        fragment.tickList.forEach {
            // The equality check skips entries that are already equal to the incoming tick.
            if (it.symbol == quotesData.tick.symbol && it != quotesData.tick) {
                it.updateTick(quotesData.tick)
                p1.uiThread {
                    fragment.adapter.notifyItemChanged(fragment.tickList.indexOf(quotesData.tick))
                }
            }
        }
    }
}
