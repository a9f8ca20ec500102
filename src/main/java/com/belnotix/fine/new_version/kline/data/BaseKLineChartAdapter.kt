package com.belnotix.fine.new_version.kline.data

import android.database.DataSetObservable
import android.database.DataSetObserver

/**
 * What a K-line chart shows: its candles, each with a date label; the chart redraws when told the data changed.
 */
abstract class BaseKLineChartAdapter {
    /**
     * This holds the charts registered through registerDataSetObserver.
     */
    private val observable = DataSetObservable()

    abstract fun getCount(): Int

    abstract fun getItem(position: Int): Any

    abstract fun getDate(position: Int): String

    fun notifyDataSetChanged() {
        // Call this after changing the data; otherwise the chart keeps drawing what it had.
        observable.notifyChanged()
    }

    fun registerDataSetObserver(observer: DataSetObserver) {
        observable.registerObserver(observer)
    }

    fun unregisterDataSetObserver(observer: DataSetObserver) {
        observable.unregisterObserver(observer)
    }
}
