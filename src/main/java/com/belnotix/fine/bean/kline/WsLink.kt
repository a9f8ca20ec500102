/*
 * Models an event message for a socket link and turns it into Gson JSON under the event and params
 * keys.
 */
package com.belnotix.fine.bean.kline

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class WsLink {

    @SerializedName("event")
    var event: String = ""
    @SerializedName("params")
    var params: Params? = null

    constructor(event: String = "", params: Params?) {
        this.event = event
        this.params = params
    }

    /**
     * Goes through the single-string constructor, so params get default values rather than null.
     */
    constructor() : this("")

    constructor(event: String) : this("", Params("自定义", "hhh")) {
        this.event = event
    }

    /** The message as it goes on the socket. */
    val json: String
        get() = Gson().toJson(this)

    /**
     * Empty when params are null.
     */
    val channel: String
        get() = params?.channel ?: ""

    class Params(@SerializedName("cb_id")
                 var cbId: String, @SerializedName("channel")
                 var channel: String)

}
