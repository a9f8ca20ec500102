package com.belnotix.fine.base.socket

/**
 * A text to send on the socket at address, for the listener callback with the given id.
 */
class SocketMessage(val address: String, val msg: String, val callback: SocketCallback, val id: Int)
