package com.belnotix.fine.utils.network.api

import com.belnotix.fine.AppConfig

/**
 * The exchange's addresses: AppConfig's hosts, unless the system properties exchange.http
 * (e.g. http://127.0.0.1:18480/) and exchange.ws (e.g. ws://127.0.0.1:18481/) point them at a server on this machine.
 */
object ApiConstants {
    /**
     * Both properties are read once, when the object is first used; setting them later changes
     * nothing.
     */
    private val http: String? = System.getProperty("exchange.http")
    private val ws: String? = System.getProperty("exchange.ws")

    @JvmField
    val BASE_URL: String = http ?: AppConfig.APP_API_V2_URL

    @JvmField
    val BASE_OTC_URL: String = http?.plus("exchange-otc-app-api/") ?: AppConfig.OTC_APP_API_URL

    @JvmField
    val SOCKET_ADDRESS: String = ws?.plus("kline-api/ws") ?: AppConfig.KLINE_WS_URL

    @JvmField
    val SOCKET_OTC_ADDRESS: String = ws?.plus("otc-chat/chatServer/") ?: AppConfig.CHAT_SERVER_URL
}
