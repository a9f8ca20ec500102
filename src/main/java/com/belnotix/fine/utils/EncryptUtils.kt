package com.belnotix.fine.utils

import java.security.MessageDigest

/**
 * The one-way form in which secrets such as the gesture password are kept and compared: MD5, lower-case hex.
 */
object EncryptUtils {
    /**
     * Each of the 16 digest bytes gives two hex digits, so the result is always 32 characters.
     */
    @JvmStatic
    fun encrypt(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
