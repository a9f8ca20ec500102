/*
 * Meant to run as an Anko async body. It replaces and processes the activity's klineData in the
 * background, then reads that data again inside the posted UI block. The live subscription request
 * is sent from the background thread.
 */
package com.belnotix.fine.new_version.activity

import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.new_version.kline.data.KLineDataHelper
import com.belnotix.fine.new_version.kline.view.KLineChartView
import com.belnotix.fine.utils.SubscribeUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject

// Parses the k-line history, refreshes the chart on the UI thread, then subscribes to live updates.
internal class KLineHistoryTask (private val activity: MarketDetail4Activity, private val data: String) : (AnkoAsyncContext<MarketDetail4Activity>) -> Unit {
    /**
     * Runs off the UI thread; the view work is posted through the receiver's `uiThread` block.
     */
    override fun invoke(receiver: AnkoAsyncContext<MarketDetail4Activity>) {
        val dataModel = JSONObject(data)
        val klineArrayListToken = object : TypeToken<ArrayList<KLineBean>>() {}.type
        val gsonBuilder = GsonBuilder()
        val gson2 = gsonBuilder.serializeNulls().create()
        // getJSONArray throws JSONException when the payload has no "data" array. The type token
        // makes Gson build KLineBean elements rather than generic maps.
        val klineBean: ArrayList<KLineBean> = gson2.fromJson(dataModel.getJSONArray("data").toString(), klineArrayListToken)
        activity.klineData = klineBean
        KLineDataHelper.process(activity.klineData)
        // process runs first, so this block sees the processed list. Views may only be touched on
        // the main thread.
        receiver.uiThread {
            activity.adapter.addHeaderData(activity.klineData)
            activity.findViewById<KLineChartView>(com.belnotix.fine.R.id.v_kline)?.notifyChanged()
            activity.findViewById<KLineChartView>(com.belnotix.fine.R.id.v_kline)?.refresh()
        }
        // This is sent right after the UI block is posted, so the subscription can go out before
        // the chart has redrawn.
        activity.sendSubscribe(SubscribeUtils.requestKlineNewLink(activity.symbol,
                activity.curTime).json)
    }
}
