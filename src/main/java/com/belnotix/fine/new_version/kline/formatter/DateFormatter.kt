/*
 * Provides an IDateFormatter that returns the same constant string for every date.
 */
package com.belnotix.fine.new_version.kline.formatter

import com.belnotix.fine.new_version.kline.base.IDateFormatter
import java.util.Date

class DateFormatter: IDateFormatter {
    override fun format(date: Date): String {
        return ""
    }
}
