/*
 * Has the same shape as SocketClientOnStopRef. get and set go straight to the activity's
 * socketClient field, so a value set through either reference is what the other one reads.
 */
package com.belnotix.fine.new_version.activity

import org.java_websocket.client.WebSocketClient
import kotlin.reflect.KClass

// Reference to the activity's socketClient property.
internal class SocketClientSendMsgRef(private val activity: MarketDetail4Activity) {
    fun get(): WebSocketClient? = activity.socketClient

    fun set(value: WebSocketClient?) {
        activity.socketClient = value
    }

    fun getName(): String = "socketClient"

    fun getOwner(): KClass<*> = MarketDetail4Activity::class

    fun getSignature(): String = "getSocketClient()Lorg/java_websocket/client/WebSocketClient;"
}
