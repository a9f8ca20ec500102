package com.belnotix.fine.new_version.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times (epoch milliseconds) as the charts and lists show them, in the device's time zone.
 */
class TimeFormatter {
    companion object Formatter {
        /** A K-line day label, "2024-03-05". */
        @JvmStatic
        fun formatDay(time: Long): String = format("yyyy-MM-dd", time)

        /** A K-line month label, "2024-03". */
        @JvmStatic
        fun formatMonth(time: Long): String = format("yyyy-MM", time)

        /** A list row's time, "2024-03-05 14:07". */
        @JvmStatic
        fun formatTime(time: Long): String = format("yyyy-MM-dd HH:mm", time)

        /** A detail's time, "2024-03-05 14:07:09". */
        @JvmStatic
        fun formatDateTime(time: Long): String = format("yyyy-MM-dd HH:mm:ss", time)

        /**
         * A new formatter is made on each call because SimpleDateFormat isn't thread-safe.
         * Locale.US keeps the digits ASCII; the zone is the device's.
         */
        private fun format(pattern: String, time: Long) = SimpleDateFormat(pattern, Locale.US).format(Date(time))
    }
}
