/*
 * Parses the address, builds a connected client with the callback set, and returns that client.
 */
package com.belnotix.fine.base.socket

import java.net.URI

class WebSocketFactory {
    companion object {
        fun createAndConnect(address: String, socketCallback: SocketCallback) = run {
            val uri = URI.create(address)
            // The callback is set before connect() so that connection events reach it.
            val client = AppWebSocketClient(uri).apply {
                setSocketCallback(socketCallback)
            }
            client.connect()
            client
        }
    }
}
