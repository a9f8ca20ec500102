/*
 * Exposes one CVCTradeFragment's socketClient field as a Kotlin mutable property reference bound
 * to that fragment. get and set cast the stored receiver back to CVCTradeFragment and read or
 * write the field directly. name, owner and signature describe the property for reflection.
 */
package com.belnotix.fine.new_version.fragment

import org.java_websocket.client.WebSocketClient
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * onFragmentPause中使用的CVCTradeFragment.socketClient属性引用
 */
internal class CVCTradeFragmentOnFragmentPauseReference (fragment:CVCTradeFragment) : MutablePropertyReference0(fragment){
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
        // A null value clears the field; a non-null value that is not a WebSocketClient throws
        // ClassCastException.
        fragment.socketClient = value as WebSocketClient?
    }
}
