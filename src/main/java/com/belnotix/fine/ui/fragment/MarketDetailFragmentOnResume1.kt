package com.belnotix.fine.ui.fragment

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import org.java_websocket.client.WebSocketClient

// Bound mutable property reference to the fragment's mSocketClient
internal class MarketDetailFragmentOnResume1(fragment: MarketDetailFragment) : MutablePropertyReference0(fragment) {
    /**
     * Reads the current mSocketClient of the bound fragment each time, not a captured value.
     */
    override fun get(): Any? {
        return (this.receiver as MarketDetailFragment).mSocketClient
    }

    /**
     * The cast rejects null, so assigning null through this reference throws.
     */
    override fun set(value: Any?) {
        (this.receiver as MarketDetailFragment).mSocketClient = value as WebSocketClient
    }

    override fun getName(): String {
        return "mSocketClient"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MarketDetailFragment::class.java)
    }

    /**
     * JVM getter signature used to identify the property.
     */
    override fun getSignature(): String {
        return "getMSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }
}
