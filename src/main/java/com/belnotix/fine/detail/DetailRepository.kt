/*
 * Keeps at most one socket client. The first connectSocket call creates and connects it; sends and
 * callback removal go to that client, and do nothing while none exists. close drops it, so the
 * next connectSocket builds a new connection.
 */
package com.belnotix.fine.detail

import com.belnotix.fine.base.socket.AppWebSocketClient
import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.base.socket.SocketMessage
import com.belnotix.fine.base.socket.WebSocketFactory
import com.belnotix.fine.utils.network.api.ApiConstants

class DetailRepository {
    private var webSocketClient: AppWebSocketClient? = null

    fun connectSocket(callback: SocketCallback) {
        if (webSocketClient == null) {
            webSocketClient = WebSocketFactory.createAndConnect(ApiConstants.SOCKET_ADDRESS, callback)
        } else if (webSocketClient!!.isOpen) {
            // An already open client is not reopened; the given callback is told it is open
            // instead.
            webSocketClient?.notifyOpen(callback)
        }
    }

    /**
     * send socket message
     */
    fun sendSocketMsg(msg: SocketMessage) {
        webSocketClient?.send(msg)
    }

    fun removeCallback(callback: SocketCallback) {
        webSocketClient?.removeCallback(callback)
    }

    fun close() {
        webSocketClient?.close()
        webSocketClient = null
    }
}
