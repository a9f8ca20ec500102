package com.belnotix.fine.bean

import com.google.gson.JsonArray

/**
 * A market's depth push: in its tick, the asks and the buys (bids), each entry [price, volume].
 */
class TransactionData {
    /**
     * Null until a push fills it; check before reading asks or buys.
     */
    var tick: Tick? = null

    class Tick {
        /**
         * Each entry is a JsonArray: index 0 the price, 1 the volume.
         */
        var asks: ArrayList<JsonArray> = ArrayList()
        var buys: ArrayList<JsonArray> = ArrayList()
    }
}
