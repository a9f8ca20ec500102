/*
 * Runs in an Anko async context to apply one quote message: it parses the JSON, takes the symbol
 * from the channel, builds a display name, and copies the tick into matching rows of the
 * fragment's mainTickList before refreshing them on the UI thread.
 */
package com.belnotix.fine.new_version.fragment

import android.util.Log
import com.belnotix.fine.bean.QuotesData
import com.meldebex.news.util.JsonUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class HandleDataCallback(private val fragment: NewVersionDetailMarketFragment, private val json: String) : Function1<AnkoAsyncContext<NewVersionDetailMarketFragment>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<NewVersionDetailMarketFragment>) {
        val quotesData = JsonUtils.convert2Quote(json)
        // Uses the second underscore-separated segment of the channel, such as "btcusdt", as the
        // symbol.
        val channel = quotesData.channel.split("_")[1]
        quotesData.tick.symbol = channel
        val index = channel.indexOf(fragment.marketName.toLowerCase())
        // Index 0 also returns, because there would be no base part. For example, "btcusdt" with
        // market "USDT" gives index 3 and the name "BTC/USDT".
        if (index <= 0) return
        // Display name is "BASE/QUOTE", the base being the part of the channel before the quote symbol
        quotesData.tick.name = "${channel.substring(
                startIndex = 0,
                endIndex = index
        ).toUpperCase()}/${fragment.marketName.toUpperCase()}"
        Log.d(fragment.logTag(), "============交易：=${quotesData.tick.toString()}")
        fragment.mainTickList.forEach {
            // Rows already equal to the incoming tick are skipped.
            if (it.symbol == quotesData.tick.symbol && it != quotesData.tick) {
                it.updateTick(quotesData.tick)
                receiver.uiThread {
                    fragment.adapter.notifyItemChanged(fragment.adapter.data.indexOf(quotesData.tick))
                }

            }
        }

    }
}
