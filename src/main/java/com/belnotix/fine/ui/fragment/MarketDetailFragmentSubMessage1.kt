package com.belnotix.fine.ui.fragment

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import org.java_websocket.client.WebSocketClient

/**
 * Bound mutable reference to the fragment's mSocketClient, identical in behaviour to
 * MarketDetailFragmentOnResume1.
 */
internal class MarketDetailFragmentSubMessage1(fragment: MarketDetailFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (this.receiver as MarketDetailFragment).mSocketClient
    }

    /**
     * A null value fails the cast and throws rather than clearing the field.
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

    override fun getSignature(): String {
        return "getMSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }
}
