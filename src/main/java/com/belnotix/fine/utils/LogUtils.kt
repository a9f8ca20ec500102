package com.belnotix.fine.utils

import android.util.Log

/**
 * Logcat with one threshold: a message goes out when its priority (Log.VERBOSE .. Log.ASSERT) is at least logLevel.
 */
object LogUtils {
    /**
     * Log.ERROR lets only e through; a value above Log.ASSERT silences everything.
     */
    @JvmStatic
    var logLevel = Log.VERBOSE

    @JvmStatic
    fun d(tag: String?, msg: String?) = println(Log.DEBUG, tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) = println(Log.INFO, tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: String?) = println(Log.WARN, tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?) = println(Log.ERROR, tag, msg)

    private fun println(priority: Int, tag: String?, msg: String?) {
        if (priority >= logLevel) {
            // A null tag goes out as "" and a null message as "null".
            Log.println(priority, tag ?: "", msg ?: "null")
        }
    }
}
