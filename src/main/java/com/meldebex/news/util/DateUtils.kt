package com.meldebex.news.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

    /**
     * 获取时间分钟
     */
    fun NewTimeReturn(): String {
        // Takes the part after the colon of "HH:mm", so at 14:07 this returns the two-digit minute
        // "07".
        return dateToString("HH:mm", Date(System.currentTimeMillis())).split(":")[1]
    }

    /**
     * @param format 时间格式
     * @param date 时间
     * @return date按format转化后的字符串
     */
    fun dateToString(format: String, date: Date): String {
        // A new formatter is built per call, using the device's default locale and time zone.
        val sdf = SimpleDateFormat(format)
        return sdf.format(date)
    }

    /**
     * @param format 时间格式
     * @param date 时间戳
     * @return long按format转化后的字符串
     */
    fun longToString(format: String, date: Long): String {
        return dateToString(format, Date(date))
    }

    /**
     * 时间戳按format格式化
     * @param format 时间格式
     * @param date 时间戳
     */
    fun timestampToString(format: String, date: Long): String {
        // A Long passed to format is read as epoch milliseconds, so this gives the same result as
        // longToString.
        val formatted = SimpleDateFormat(format).format(date)
        return formatted
    }
}
