/*
 * Keeps two saved coin lists, the liked list and the history list, in the default MMKV store, each
 * as one Java-serialized LinkedHashMap from symbol to CoinMapBean, Base64-encoded into a string.
 * Every change is a read-modify-write: getItems decodes the whole map, the caller edits it, and
 * saveItems encodes and stores the whole map again, replacing what was there. Nothing locks
 * between the read and the write.
 */
package com.belnotix.fine.manager

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.manager.LogTag
import com.tencent.mmkv.MMKV
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * 自选操作类
 */
object LikesManager {

    /**
     * These are the MMKV keys; the isLike flag on each method picks LIKE when true and HISTORY
     * when false.
     */
    private const val LIKE = "like"
    private const val HISTORY = "history"

    private fun saveItems(items: LinkedHashMap<String, CoinMapBean>, isLike: Boolean = true) {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        //将items序列化为字节数组：
        objectOutputStream.writeObject(items)
        val byteArray = byteArrayOutputStream.toByteArray()

        // 使用Base64将字节数组转换成Base64字符串
        val base64String = Base64.encode(byteArray, Base64.DEFAULT)
        // Base64.DEFAULT output is ASCII with line breaks, which Base64.decode in getItems
        // accepts, so the stored string round-trips.
        MMKV.defaultMMKV().encode(if (isLike) LIKE else HISTORY, String(base64String))
    }

    fun getItems(isLike: Boolean = true): LinkedHashMap<String, CoinMapBean> {
        val liketemp = MMKV.defaultMMKV().decodeString(if (isLike) LIKE else HISTORY, "") ?: ""
        // A missing key and the empty string left by clearItems both give a new empty map, without
        // touching the stream classes.
        return if (TextUtils.isEmpty(liketemp)) {
            LinkedHashMap()
        } else {
            // 从Base64字符串解码为字节数组
            val bytes = Base64.decode(liketemp, Base64.DEFAULT)
            // 创建一个从字节数组读取数据的ByteArrayInputStream
            val byteArrayInputStream = ByteArrayInputStream(bytes)
            // 创建ObjectInputStream
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            val items = objectInputStream.readObject() as LinkedHashMap<String, CoinMapBean>
            return items
        }
    }

    fun removeItem(symbol: String, isLike: Boolean = true) {
        val items = getItems(isLike)
        Log.d(LogTag.tag, "=======likes()0:${items.size}====");
        items.remove(symbol)
        Log.d(LogTag.tag, "=======likes()01:${items.size}====");
        saveItems(items, isLike)
    }

    fun addItem(symbol: String, isLike: Boolean = true) {
        Log.d(LogTag.tag, "===symbol:${symbol},isLike:${isLike}========");
        val items = getItems(isLike)
        Log.d(LogTag.tag, "=======likes()1:${items.size}====");
        // Adding a symbol that is already present replaces its CoinMapBean but keeps its old place
        // in the LinkedHashMap order.
        items.put(symbol, CoinManager2.getCoinBySymbol(symbol))
        Log.d(LogTag.tag, "=======likes()10:${items.size}====");
        saveItems(items, isLike)
    }

    private fun getItemBySymbol(symbol: String, isLike: Boolean = true): CoinMapBean? {
        return getItems(isLike)[symbol]
    }

    fun isExisted(symbol: String): Boolean {
        // Checks only the liked list, because getItemBySymbol is called with its default isLike of
        // true.
        return getItemBySymbol(symbol) != null
    }

    fun clearItems(isLike: Boolean = true) {
        MMKV.defaultMMKV().encode(if (isLike) LIKE else HISTORY, "")
    }

}
