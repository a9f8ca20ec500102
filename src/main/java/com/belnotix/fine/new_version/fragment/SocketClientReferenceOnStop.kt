/*
 * Wraps the fragment's mSocketClient as a bound mutable property reference. get and set act on the
 * stored receiver, and the name, owner class and getter signature let Kotlin reflection treat it
 * as that property.
 */
package com.belnotix.fine.new_version.fragment

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/** Bound reference to the fragment's mSocketClient property. */
internal class SocketClientReferenceOnStop(fragment: NewVersionDetailMarketFragment) : MutablePropertyReference0(fragment) {
    /**
     * Only a non-null WebSocketClient is accepted, and anything else fails the cast.
     */
    override fun set(value: Any?) {
        (this.receiver as NewVersionDetailMarketFragment).mSocketClient = (value as org.java_websocket.client.WebSocketClient)
    }

    override fun get(): Any? {
        return (this.receiver as NewVersionDetailMarketFragment).mSocketClient
    }

    override val name: String
        get() = "mSocketClient"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(NewVersionDetailMarketFragment::class.java)
    }

    override fun getSignature(): String {
        return "getMSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }
}
