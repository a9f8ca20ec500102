/*
 * Converts a java.util.Date into a display string for the chart.
 */
package com.belnotix.fine.new_version.kline.base

import java.util.Date

interface IDateFormatter {
    fun format(date: Date): String
}
