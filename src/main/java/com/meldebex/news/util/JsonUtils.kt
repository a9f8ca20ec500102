/*
 * Turns JSON text into objects: arrays are split with org.json and each element goes to Gson,
 * while quote JSON uses a shared Gson built once with a QuotesData adapter.
 */
package com.meldebex.news.util

import android.text.TextUtils
import com.belnotix.fine.bean.QuotesData
import com.belnotix.fine.bean.versionbean.QuotesBeanTypeAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONArray
import org.json.JSONException

object JsonUtils {
    lateinit var gson: Gson

    /**
     * Runs on first access to the object, so gson is set before convert2Quote reads it.
     */
    init {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(QuotesData::class.java, QuotesBeanTypeAdapter())
        builder.setLenient() //json宽松
        gson = builder.create()
    }

    /**
     * JsonArray转换为list集合  eg [{},{}]
     * @param tClass 要解析成的类
     */
    fun <T> jsonToList(data: String, tClass: Class<T>): List<T> {
        val datas: MutableList<T> = ArrayList()
        if (TextUtils.isEmpty(data)) {
            return datas
        }
        try {
            val array = JSONArray(data)
            for (i in 0 until array.length()) {
                datas.add(jsonToBean(array.get(i).toString(), tClass))
            }
        } catch (e: JSONException) {
            // Elements parsed before the JSONException stay in the returned list, and Gson errors
            // are not caught here.
            e.printStackTrace()
        }
        return datas
    }

    /**
     * json转换为bean对象
     * @param data 带转换的json
     * @param tClass 要解析成的类
     */
    fun <T> jsonToBean(data: String, tClass: Class<T>): T {
        // Uses a fresh default Gson, so the QuotesData adapter and lenient mode set up above do
        // not apply.
        return Gson().fromJson(data, tClass)
    }


    fun convert2Quote(json: String): QuotesData {
        return JsonUtils.gson.fromJson(json, QuotesData::class.java)
    }
}
