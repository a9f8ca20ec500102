/*
 * Gives a reflective view of the fragment's mSocketClient property, bound to one fragment
 * instance. get and set cast the bound receiver to the fragment and then read or assign the field.
 * name, owner and signature describe that property to Kotlin reflection.
 */
package com.belnotix.fine.ui.fragment

import com.belnotix.fine.new_version.fragment.NewVersionDetailMarketFragment
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import org.java_websocket.client.WebSocketClient

// Bound mutable property reference to the fragment's mSocketClient
internal class MarketDetailFragmentOnResume1(fragment: NewVersionDetailMarketFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (this.receiver as NewVersionDetailMarketFragment).mSocketClient
    }

    /**
     * The cast fails on null or on any value that is not a WebSocketClient.
     */
    override fun set(value: Any?) {
        (this.receiver as NewVersionDetailMarketFragment).mSocketClient = value as WebSocketClient
    }

    override val name: String
        get() = "mSocketClient"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(NewVersionDetailMarketFragment::class.java)
    }

    /**
     * This is the JVM descriptor of the property's getter.
     */
    override fun getSignature(): String {
        return "getMSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }
}
