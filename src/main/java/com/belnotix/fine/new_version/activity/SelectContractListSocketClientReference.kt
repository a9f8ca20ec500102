/*
 * Exposes the activity's mSocketClient as a mutable property reference bound to one activity
 * instance; get and set read and write the field through the stored receiver, while name, owner
 * and signature describe the property for reflection.
 */
package com.belnotix.fine.new_version.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import org.java_websocket.client.WebSocketClient

internal class SelectContractListSocketClientReference(
    activity: ContractMarketDetailActivity,
) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as ContractMarketDetailActivity).mSocketClient

    /**
     * A value that is not a WebSocketClient, null included, fails the cast here.
     */
    override fun set(value: Any?) {
        (receiver as ContractMarketDetailActivity).mSocketClient = value as WebSocketClient
    }

    override val name: String
        get() = "mSocketClient"

    override fun getOwner(): kotlin.reflect.KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ContractMarketDetailActivity::class.java)
    }

    /**
     * Names the JVM getter and its WebSocketClient return type.
     */
    override fun getSignature(): String {
        return "getMSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }
}
