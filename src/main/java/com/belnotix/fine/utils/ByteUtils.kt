package com.belnotix.fine.utils

/**
 * A binary websocket frame as text (the exchange sends UTF-8 JSON).
 */
object ByteUtils {
    @JvmStatic
    fun bytesToString(bytes: ByteArray?): String? = bytes?.let { String(it, Charsets.UTF_8) }
}
