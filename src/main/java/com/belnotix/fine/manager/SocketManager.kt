package com.belnotix.fine.manager

import com.belnotix.fine.utils.network.api.ApiConstants
import java.net.URI

/**
 * The market socket that screens share.
 */
object SocketManager {
    private var client: PingPongWebSocketClient? = null

    /** The shared socket to ApiConstants.SOCKET_ADDRESS, connected on first use and again once it has closed. */
    @JvmStatic
    @Synchronized
    fun getSocketClient(): PingPongWebSocketClient {
        val current = client
        // A client that is still connecting is reused too; only a closed one is replaced.
        if (current != null && !current.isClosed) return current
        return PingPongWebSocketClient(URI(ApiConstants.SOCKET_ADDRESS)).also {
            client = it
            // connect() returns before the socket opens, so early setMsg calls are queued until
            // onOpen.
            it.connect()
        }
    }
}
