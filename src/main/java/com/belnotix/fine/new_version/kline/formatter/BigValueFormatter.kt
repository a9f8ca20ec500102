/*
 * Shortens a value with the largest suffix it exceeds, e.g. 2500000 skips 1e9, matches 1e6, giving
 * "2.50M"; exactly 1000 prints "1000.00".
 */
package com.belnotix.fine.new_version.kline.formatter

import com.belnotix.fine.new_version.kline.base.IValueFormatter
import java.util.Locale

class BigValueFormatter : IValueFormatter{
    private val values = intArrayOf(1000,1000000,1000000000)
    private val units = arrayOf("K","M","B")
    override fun format(value: Float): String {
        var result = value
        var unit = ""
        for(i in values.size-1 downTo 0){
            if(value > values[i]){
                result = value / values[i]
                unit = units[i]
                break
            }
        }
        return String.format(Locale.getDefault(), "%.2f", result) + unit
    }
}
