/*
 * Matches trade symbols against coin and market data by removing "/" and lowercasing pair names,
 * so "BTC/USDT" compares equal to "btcusdt".
 */
package com.belnotix.fine.utils

import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.bean.newhomepage.HomepageTradeBean
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.manager.PublicInfoManager

object NewHomePageUtils {
     /**
      * Keeps the order of topSymbol and drops entries with no matching coin map; matched entries
      * get the coin map's name written back into the caller's objects.
      */
     fun getSymbols(topSymbol: ArrayList<HomepageTradeBean>): ArrayList<HomepageTradeBean> {
        val symbols = arrayListOf<HomepageTradeBean>()
        val allCoinMaps = CoinManager2.coinMapList
        for (j in topSymbol.indices) {
            for (i in allCoinMaps.indices) {
                val newSymbol = allCoinMaps[i].symbol.replace("/","").toLowerCase()
                if (topSymbol[j].symbol == newSymbol) {
                    topSymbol[j].name= allCoinMaps[i].name
                    symbols.add(topSymbol[j])
                    break
                }
            }
        }
        return symbols
    }

    // Returns the market key whose lowercase form without "/" equals coin, or "" if none matches
    fun getSymbols(coin:String):String{
        var name=""
        val all=PublicInfoManager.getMarketWithCoinMap().values.toList()
        val keys = arrayListOf<Any>()
        for (i in 0 until all.size) {
            // Flattens the keys of every inner map into one list; if a key repeats, the first in
            // iteration order is returned.
            keys.addAll(all[i].keys)
        }
        for (i in keys.indices){
            if(coin==keys[i].toString().replace("/","").toLowerCase()){
                name=keys[i].toString()
                break
            }
        }
        return name
    }
}
