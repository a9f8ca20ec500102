/*
 * Formats epoch-millisecond timestamps as text in the device's default locale and time zone,
 * through one lazily created shared instance. Each public method puts the millis into a Calendar,
 * takes its Date and passes it to one of three reused SimpleDateFormat fields.
 */
package com.belnotix.fine.new_version.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeUtil private constructor() {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the instance is created once, on first
         * access.
         */
        val instance: TimeUtil by lazy { TimeUtil() }
    }

    /**
     * Uses a two-digit year; e.g. time 0 with a UTC default zone gives 70-01-01.
     */
    private val dateFormat = SimpleDateFormat("yy-MM-dd", Locale.getDefault())
    private val dateTimeFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Uses a four-digit year and no seconds; e.g. time 0 with a UTC default zone gives 1970-01-01
     * 00:00.
     */
    private val dateMinuteFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    private fun formatDate(date: Date): String {
        return dateFormat.format(date)
    }

    private fun formatDateTime(date: Date): String {
        return dateTimeFormat.format(date)
    }

    private fun formatDateM(date: Date): String {
        return dateMinuteFormat.format(date)
    }

    fun getFormatDate(millisecond: Long): String {
        val ca: Calendar = Calendar.getInstance()
        ca.timeInMillis = millisecond
        val time: Date = ca.time
        return formatDate(time)
    }

    fun getFormatDateTime(millisecond: Long): String {
        val ca: Calendar = Calendar.getInstance()
        ca.timeInMillis = millisecond
        val time: Date = ca.time
        return formatDateTime(time)
    }
    fun getFormatDateM(millisecond: Long): String {
        val ca: Calendar = Calendar.getInstance()
        ca.timeInMillis = millisecond
        val time: Date = ca.time
        return formatDateM(time)
    }

}
