/*
 * Converts a single float value into the text shown for it.
 */
package com.belnotix.fine.new_version.kline.base

interface IValueFormatter {
    fun format(value: Float): String
}
