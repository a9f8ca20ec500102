/*
 * Wraps the activity's mSocketClient field as a mutable property reference bound to one activity;
 * reads and writes go through the receiver, and the metadata members name the property and its
 * getter.
 */
package com.belnotix.fine.new_version.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import org.java_websocket.client.WebSocketClient

internal class SubMessageSocketClientReference(
    activity: ContractMarketDetailActivity,
) : MutablePropertyReference0(activity) {
    override fun get(): Any? = (receiver as ContractMarketDetailActivity).mSocketClient

    /**
     * A value that is not a WebSocketClient, null included, fails the cast here.
     */
    override fun set(value: Any?) {
        (receiver as ContractMarketDetailActivity).mSocketClient = value as WebSocketClient
    }

    /**
     * Matches the name reported by SelectContractListSocketClientReference, since both wrap the
     * same field.
     */
    override val name: String
        get() = "mSocketClient"

    override fun getOwner(): kotlin.reflect.KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ContractMarketDetailActivity::class.java)
    }

    override fun getSignature(): String {
        return "getMSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }
}
