package com.belnotix.fine.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the record filters show them, "yyyy-MM-dd" in the device's time zone.
 */
object Utils {
    private const val PATTERN = "yyyy-MM-dd"

    /**
     * Locale.US keeps the digits ASCII whatever language the app shows; a new format each call,
     * since SimpleDateFormat is not thread-safe.
     */
    @JvmStatic
    fun getTodayDate(): String = SimpleDateFormat(PATTERN, Locale.US).format(Date())

    /** Seven days before today, where a record filter starts. */
    @JvmStatic
    fun getPastDate(): String {
        val calendar = Calendar.getInstance()
        // Calendar.add carries across month and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        return SimpleDateFormat(PATTERN, Locale.US).format(calendar.time)
    }

    /** The date a "yyyy-MM-dd" text names, or null when it names none. */
    @JvmStatic
    fun stringToDate(str: String?): Date? = try {
        // A null text is parsed as "" and so gives null; text after the date is ignored.
        SimpleDateFormat(PATTERN, Locale.US).parse(str ?: "")
    } catch (e: ParseException) {
        null
    }
}
