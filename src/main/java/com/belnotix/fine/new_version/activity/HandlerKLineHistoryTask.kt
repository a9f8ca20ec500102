/*
 * Parses a JSON K-line history payload off the UI thread, stores the bars on the activity, and
 * posts the chart update to the UI thread before building the activity's subscription message from
 * the contract symbol and period.
 */
package com.belnotix.fine.new_version.activity

import com.belnotix.fine.R
import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.new_version.kline.data.KLineDataHelper
import com.belnotix.fine.new_version.kline.view.KLineChartView
import com.belnotix.fine.utils.SubscribeUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject

internal class HandlerKLineHistoryTask(
        private val activity: ContractMarketDetailActivity,
        private val data: String
) : (AnkoAsyncContext<ContractMarketDetailActivity>) -> Unit {

    override fun invoke(receiver: AnkoAsyncContext<ContractMarketDetailActivity>) {
        // Malformed JSON, or a missing or non-array data field, throws out of invoke before any
        // activity state changes.
        val root = JSONObject(data)
        val type = object : TypeToken<ArrayList<KLineBean>>() {
        }.type
        activity.klineList = GsonBuilder().serializeNulls().create().fromJson<ArrayList<KLineBean>>(root.getJSONArray("data")
                .toString(), type)
        KLineDataHelper.process(activity.klineList)
        // hand the parsed bars to the chart on the UI thread
        receiver.uiThread {
            activity.adapter.addHeaderData(activity.klineList)
            activity.findViewById<KLineChartView>(R.id.v_kline)?.notifyChanged()
            activity.findViewById<KLineChartView>(R.id.v_kline)?.refresh()
        }
        // The UI block is posted, so it may still be pending when this runs; a null symbol gives
        // an empty string.
        activity.subscribeMessage = SubscribeUtils.requestKlineNewLink(activity.contractBean?.symbol?.toLowerCase() ?: "", activity.period).json
    }
}
