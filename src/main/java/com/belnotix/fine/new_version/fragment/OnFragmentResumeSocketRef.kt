package com.belnotix.fine.new_version.fragment

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import org.java_websocket.client.WebSocketClient

/**
 * Bound mutable property reference to a fragment's mSocketClient, so the socket field can be read
 * and replaced through the reference. get and set work on the bound receiver, which must be a
 * NewVersionDetailMarketFragment.
 */
internal class OnFragmentResumeSocketRef(vFragment: NewVersionDetailMarketFragment) : MutablePropertyReference0(vFragment) {
    override fun get(): Any? {
        return (receiver as NewVersionDetailMarketFragment).mSocketClient
    }

    override fun set(value: Any?) {
        (receiver as NewVersionDetailMarketFragment).mSocketClient = value as WebSocketClient
    }

    override val name: String
        get() = "mSocketClient"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(NewVersionDetailMarketFragment::class.java)
    }

    override fun getSignature(): String {
        // JVM getter signature for mSocketClient; getName must stay in step with it.
        return "getMSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }
}
