/*
 * Exposes the activity's socketClient as a mutable property reference bound to a single activity;
 * get and set go through the stored receiver, and name, owner and signature identify the property
 * for reflection.
 */
package com.belnotix.fine.new_version.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import org.java_websocket.client.WebSocketClient

internal class SendMsgSocketClientReference(
    activity: ContractMarketDetailActivity,
) : MutablePropertyReference0(activity) {
    /**
     * Reads the live field on each call, so the result tracks later assignments.
     */
    override fun get(): Any? = (receiver as ContractMarketDetailActivity).socketClient

    /**
     * A value that is not a WebSocketClient, null included, fails the cast here.
     */
    override fun set(value: Any?) {
        (receiver as ContractMarketDetailActivity).socketClient = value as WebSocketClient
    }

    override val name: String
        get() = "socketClient"

    override fun getOwner(): kotlin.reflect.KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ContractMarketDetailActivity::class.java)
    }

    override fun getSignature(): String {
        return "getSocketClient()Lorg/java_websocket/client/WebSocketClient;"
    }
}
