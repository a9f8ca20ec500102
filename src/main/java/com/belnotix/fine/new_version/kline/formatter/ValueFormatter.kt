/*
 * Adapts a float to NumberUtils.showSNormal by passing the float's toString text.
 */
package com.belnotix.fine.new_version.kline.formatter

import com.belnotix.fine.new_version.kline.base.IValueFormatter
import com.belnotix.fine.utils.NumberUtils

class ValueFormatter: IValueFormatter{
    override fun format(value: Float): String {
       return NumberUtils.showSNormal(value.toString())
    }
}
