package com.belnotix.fine.manager

import com.belnotix.fine.base.socket.AppWebSocketClient
import com.belnotix.fine.base.socket.SocketCallback
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A market socket with one data listener; messages given before the socket opens are sent once it does.
 */
class PingPongWebSocketClient(uri: URI) : AppWebSocketClient(uri) {
    interface ISocketData {
        fun onReceive(data: String)
    }

    /**
     * Copy-on-write: setMsg may add from another thread while onOpen iterates, and iteration runs
     * over a snapshot without throwing.
     */
    private val pending = CopyOnWriteArrayList<String>()
    private var socketData: ISocketData? = null

    init {
        setSocketCallback(object : SocketCallback(0) {
            override fun onOpen(handshake: ServerHandshake?) {
                // Sent in the order setMsg queued them.
                pending.forEach { send(it) }
                pending.clear()
            }

            override fun onMessage(message: String) {
                socketData?.onReceive(message)
            }
        })
    }

    /** Sets the one listener of the socket's messages. */
    fun setISocketData(data: ISocketData) {
        // Replaces any earlier listener; until one is set, received messages are dropped.
        socketData = data
    }

    /** Sends the message now, or when the socket opens. */
    fun setMsg(msg: String) {
        if (isOpen) send(msg) else pending.add(msg)
    }
}
