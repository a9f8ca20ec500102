package com.belnotix.fine.base.socket

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A market socket shared by several listeners: it answers the server's pings, and hands every other
 * message, text or binary (UTF-8), to each listener.
 */
open class AppWebSocketClient(uri: URI) : WebSocketClient(uri) {
    /**
     * Copy-on-write, so listeners can be added or removed on one thread while the socket's thread
     * walks the list.
     */
    private val callbacks = CopyOnWriteArrayList<SocketCallback>()
    /**
     * Kept so a listener added after opening still gets the handshake; null until the socket
     * opens.
     */
    private var handshake: ServerHandshake? = null

    fun setSocketCallback(callback: SocketCallback) {
        // Added once only, so sending several messages with one callback does not repeat its
        // events.
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: SocketCallback) {
        callbacks.remove(callback)
    }

    /** Adds the listener and tells it the socket is open already. */
    fun notifyOpen(callback: SocketCallback) {
        setSocketCallback(callback)
        // Passes whatever handshake is kept, null if the socket has not opened yet.
        callback.onOpen(handshake)
    }

    /** Sends the text while the socket is open; before it opens, or once it has closed, the text is dropped. */
    override fun send(text: String?) {
        if (isOpen) super.send(text)
    }

    /** Sends the message's text, its listener added first. */
    fun send(message: SocketMessage) {
        setSocketCallback(message.callback)
        send(message.msg)
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        handshake = handshakedata
        callbacks.forEach { it.onOpen(handshakedata) }
    }

    override fun onMessage(message: String) {
        // Any text containing "ping" counts as a ping: every "ping" in it becomes "pong", e.g.
        // {"ping":42} is answered {"pong":42}, and listeners never see it.
        if (message.contains("ping")) {
            send(message.replace("ping", "pong"))
        } else {
            callbacks.forEach { it.onMessage(message) }
        }
    }

    override fun onMessage(bytes: ByteBuffer) {
        // Binary frames take the same path, ping answering included.
        onMessage(Charsets.UTF_8.decode(bytes).toString())
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        callbacks.forEach { it.onClose(code, reason, remote) }
    }

    override fun onError(ex: Exception?) {
        callbacks.forEach { it.onError(ex) }
    }
}
