/*
 * Parses a quote message off the UI thread and builds a display name such as BTC/USDT from the
 * symbol in the channel. It then copies the tick into each matching entry of the fragment's main
 * list and refreshes that adapter row on the UI thread.
 */
package com.belnotix.fine.new_version.fragment

import com.belnotix.fine.bean.QuotesData
import com.meldebex.news.util.JsonUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class HandleDataTask(private val fragment: NewVersionDetailMarketFragment, private val json: JSONObject) : ((AnkoAsyncContext<NewVersionDetailMarketFragment>) -> Unit){
    override fun invoke(asyncContext: AnkoAsyncContext<NewVersionDetailMarketFragment>) {
        val data = JsonUtils.convert2Quote(json.toString())

        //获取交易对名称
        val symbol = data.channel.split("_")[1]
        //交易对和对应的数据中的symbol字段绑定
        data.tick.symbol = symbol
        //拼接交易对名称eg:BTC/USD
        //转换
        val by = fragment.marketName.toLowerCase()
        // Example: symbol "btcusdt" with market "USDT" gives index 3 and the name "BTC/USDT".
        val index = symbol.indexOf(by)
        if (index > 0) {
            val firstSymbol = symbol.substring(0, index).toUpperCase()
            val capitalLetterSymbol = firstSymbol + "/" + fragment.marketName.toUpperCase()
            //赋值
            data.tick.name = capitalLetterSymbol
        } else {
            // The message is dropped when the market name is missing from the symbol or starts it,
            // since there is no base part.
            return
        }
        for (symbolData in fragment.mainTickList) {
            // Entries equal to the incoming tick are skipped.
            if (symbolData.symbol == data.tick.symbol && symbolData != data.tick) {
                symbolData.updateTick(data.tick)
                asyncContext.uiThread {
                    fragment.adapter?.notifyItemChanged(fragment.adapter.data.indexOf(data.tick))
                }
            }
        }
    }
}
