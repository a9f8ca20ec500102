/*
 * Wraps one fragment's mSocketClient property as a mutable Kotlin property reference. Reads and
 * writes go through the bound receiver, which is cast to the fragment. The name, owner class and
 * getter signature identify the property for reflection.
 */
package com.belnotix.fine.ui.fragment

import com.belnotix.fine.new_version.fragment.NewVersionDetailMarketFragment
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import org.java_websocket.client.WebSocketClient

internal class MarketDetailFragmentSubMessage1(fragment: NewVersionDetailMarketFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (this.receiver as NewVersionDetailMarketFragment).mSocketClient
    }

    /**
     * Assigning null, or a value of another type, throws at the cast.
     */
    override fun set(value: Any?) {
        (this.receiver as NewVersionDetailMarketFragment).mSocketClient = value as WebSocketClient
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
