// Stand-in for Tencent's MMKV key-value store (native code, not served): the called members only,
// kept in one SharedPreferences file per store.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    companion object {
        private var context: Context? = null
        private var default: MMKV? = null

        /** Returns the store's root directory, as MMKV does. */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            default = null
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            val app = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            // Values are kept in the SharedPreferences file mmkv.default and not in the library's
            // own memory-mapped files, so data written by the real library is not seen here.
            return default ?: MMKV(app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE)).also { default = it }
        }
    }

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun decodeString(key: String): String? = prefs.getString(key, null)

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun decodeInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }
}
