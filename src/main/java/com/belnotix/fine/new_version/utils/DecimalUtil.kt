/*
 * Companion-object helpers that parse numeric strings with BigDecimal and format them for display.
 * showDepthVolume builds on compareTo and formatNumber: tiny amounts become a fixed zero, amounts
 * of 1000 and up get a K or M suffix, and the rest are padded or cut to five characters.
 * cutValueByPrecision truncates to a fixed scale after mapping placeholder strings to zero.
 */
package com.belnotix.fine.new_version.utils

import android.text.TextUtils
import android.util.Log
import com.belnotix.fine.utils.NumberUtils
import java.math.BigDecimal

class DecimalUtil {

    companion object {

        val TAG = DecimalUtil::class.java.simpleName

        //判断字符串是否是数字
        fun isNumeric(str: String): Boolean {
            // Accepts anything BigDecimal can parse, including signed and exponent forms such as
            // "1E3"; surrounding spaces make it return false.
            try {
                val tempStr = BigDecimal(str)
                tempStr.toString()
                return true
            } catch (e: Exception) {
                return false
            }
        }

        //比较两个字符串对应的BigDecimal的大小
        fun compareTo(v1: String, v2: String): Int {
            // When either string cannot be parsed, this returns -1, as if v1 were smaller, and
            // callers cannot tell that apart from a real comparison.
            try {
                return BigDecimal(v1).compareTo(BigDecimal(v2))
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return -1
            }
        }

        fun showDepthVolume(value: String): String {
            return when {
                // Because of that -1, non-numeric input also lands here and shows "0.000".
                compareTo(value, "0.0001") <= 0 -> "0.000"
                compareTo(value, "1000") >= 0 -> formatNumber(value)
                // Example: "12.3" is padded to "12.300000" and cut to "12.30". "5" becomes
                // "5.0000" and is cut to "5.000", and "123" gives "123.0".
                value.contains(".") -> (value+"00000").substring(0,5)
                else -> (value+".0000").substring(0,5)
            }
        }

        /**
         * 数字处理
         * 1,如果数值大于100万，显示M
         * 2,如果数值大于1000，显示K
         * 3,如果数值小于1000 精度为2
         */
        fun formatNumber(str: String,precision: Int = 2): String {
            // Empty input, or input that NumberUtils.isNumeric rejects, returns the "--"
            // placeholder before any BigDecimal is built.
            if (TextUtils.isEmpty(str) || !NumberUtils.isNumeric(str)) {
                return "--"
            }
            val thousand = BigDecimal("1000")
            val million = BigDecimal("1000000")
            val billion = BigDecimal("1000000000")
            val number = BigDecimal(str)
            var result = BigDecimal(str).toPlainString()

            //number < 1000
            if (number < thousand) { //未超过一千是两位有效精度的小数
                Log.d(TAG, "=======number:$result=====")
                // Integers below 1000, such as "15", are returned unchanged, and decimals and "0"
                // are rescaled to precision. Negative numbers also fall into this branch.
                if (result.contains(".") || result == "0") {
                    result = NumberUtils.scale(str, precision).toPlainString()
                }
            } else if (number >= thousand && number < million) {
                // ROUND_DOWN truncates, so "2599" gives 2.599, cut to "2.59K", and "1234567" in
                // the next branch gives "1.23M".
                result = "${number.divide(thousand, 2, BigDecimal.ROUND_DOWN)}K"
            } else if (number >= million) {
                result = "${number.divide(million, 2, BigDecimal.ROUND_DOWN)}M"
            } else if (number >= billion) {
                result = "${number.divide(million, 2, BigDecimal.ROUND_DOWN)}B"
            } else {
                result = NumberUtils.showSNormal("")
            }
            return result
        }

        /**
         * 按精度截取下本对象
         */
        fun cutValueByPrecision(v1: String, scale: Int): String {
            // Empty, "--" and "null" become 0, and any other non-numeric string makes BigDecimal
            // throw NumberFormatException. ROUND_DOWN cuts toward zero, so "1.239" at scale 2 is
            // "1.23" and "-1.239" is "-1.23".
            val value = if (TextUtils.isEmpty(v1) || v1 == "--" || v1 == "null") "0" else v1
            return BigDecimal(value).setScale(scale, BigDecimal.ROUND_DOWN).toPlainString()
        }

    }

}
