package com.belnotix.fine.base.socket

import org.java_websocket.handshake.ServerHandshake

/**
 * One listener of an AppWebSocketClient; id tells the listeners apart.
 */
abstract class SocketCallback(val id: Int) {
    /**
     * Every hook does nothing by default; override only the events needed.
     */
    open fun onOpen(handshake: ServerHandshake?) {}

    /** A text message, pings excepted (the client answers them). */
    open fun onMessage(message: String) {}

    open fun onClose(code: Int, reason: String?, remote: Boolean) {}

    open fun onError(ex: Exception?) {}
}
