/*
 * Exposes one CVCTradeFragment's socketClient as a mutable property reference bound to that
 * fragment. get and set cast the receiver back to CVCTradeFragment and then read or replace the
 * field. name, owner and signature identify the property to reflection.
 */
package com.belnotix.fine.new_version.fragment

import org.java_websocket.client.WebSocketClient
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * sendMsg中使用的CVCTradeFragment.socketClient属性引用
 */
internal class CVCTradeFragmentSendMsgReference(fragment:CVCTradeFragment) : MutablePropertyReference0(fragment){
    override val name: String
        get() = "socketClient"

    override fun getOwner(): KDeclarationContainer {
        return CVCTradeFragment::class
    }

    override fun get(): Any? {
        val fragment = receiver as CVCTradeFragment
        return fragment.socketClient
    }

    override fun getSignature(): String {
        return "getSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }

    override fun set(value: Any?) {
        val fragment = receiver as CVCTradeFragment
        // Null clears the client; any non-WebSocketClient value fails the cast with
        // ClassCastException.
        fragment.socketClient = value as WebSocketClient?
    }
}
