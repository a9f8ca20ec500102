package com.belnotix.fine.utils

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

/**
 * A binary websocket frame as text: the exchange sends its frames gzip-compressed, so they are unpacked
 * first; a frame that is not gzip is read as UTF-8 as it is.
 */
object ByteUtils {
    @JvmStatic
    fun bytesToString(bytes: ByteArray?): String? {
        if (bytes == null) return null
        val gzip = bytes.size >= 2 && bytes[0] == 0x1f.toByte() && bytes[1] == 0x8b.toByte()
        val data = if (gzip) GZIPInputStream(ByteArrayInputStream(bytes)).use { it.readBytes() } else bytes
        return String(data, Charsets.UTF_8)
    }
}
