package com.belnotix.fine.utils

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Amounts and prices as the exchange sends them (decimal text), worked in BigDecimal so no binary rounding
 * creeps in. Text that is empty or not a number counts as zero in the sums.
 */
object NumberUtils {

    /**
     * Unlike the sums, this does not trim, so " 1" is not numeric here, although decimal reads it
     * as 1.
     */
    @JvmStatic
    fun isNumeric(str: String?): Boolean = str?.toBigDecimalOrNull() != null

    /** Rounded half up to newScale places, e.g. ("1.23456", 4) is 1.2346 and ("2", 2) is 2.00. */
    @JvmStatic
    fun scale(value: String?, newScale: Int): BigDecimal = decimal(value).setScale(newScale, RoundingMode.HALF_UP)

    /** Cut (not rounded) to newScale places, e.g. ("1.239", 2) is 1.23 and ("-1.239", 2) is -1.23. */
    @JvmStatic
    fun truncate(value: String?, newScale: Int): BigDecimal = decimal(value).setScale(newScale, RoundingMode.DOWN)

    /** Thousands grouped, the decimals kept as written: "1234567.5000" is "1,234,567.5000"; not a number is "--". */
    @JvmStatic
    fun format(value: String?): String {
        val number = value?.toBigDecimalOrNull() ?: return "--"
        // One pattern zero per decimal place written, so no digit is rounded away: "1.50" uses
        // "#,##0.00"; "1E+3" has a negative scale and gives "1,000".
        val pattern = if (number.scale() > 0) "#,##0." + "0".repeat(number.scale()) else "#,##0"
        return DecimalFormat(pattern).format(number)
    }

    /** The number in plain notation, never scientific: "1.0E-4" is "0.00010"; text that is not a number is returned as it is. */
    @JvmStatic
    fun showSNormal(value: String?): String = value?.toBigDecimalOrNull()?.toPlainString() ?: value.orEmpty()

    /** Trailing zeros and a trailing point dropped: "1.500" is "1.5", "2.000" is "2". */
    @JvmStatic
    fun subZeroAndDot(value: String?): String {
        val number = value?.toBigDecimalOrNull() ?: return value.orEmpty()
        // Zero at any scale is written "0".
        return if (number.signum() == 0) "0" else number.stripTrailingZeros().toPlainString()
    }

    /** a / b to 16 significant digits; zero when b is zero. */
    @JvmStatic
    fun divide(a: String?, b: String?): BigDecimal {
        val divisor = decimal(b)
        // Without a MathContext, 1 / 3 would throw; with DECIMAL64 it is 0.3333333333333333,
        // rounded half even.
        return if (divisor.signum() == 0) BigDecimal.ZERO else decimal(a).divide(divisor, MathContext.DECIMAL64)
    }

    /** a / b cut to scale places; zero when b is zero. */
    @JvmStatic
    fun divide(a: String?, b: String?, scale: Int): BigDecimal {
        val divisor = decimal(b)
        // The zero answer also carries the scale asked for: ("5", "0", 2) is 0.00; ("10", "3", 2)
        // is 3.33.
        return if (divisor.signum() == 0) BigDecimal.ZERO.setScale(scale) else decimal(a).divide(divisor, scale, RoundingMode.DOWN)
    }

    /**
     * Exact, with the scales added: "1.5" × "2.25" is 3.375.
     */
    @JvmStatic
    fun multiply(a: String?, b: String?): BigDecimal = decimal(a).multiply(decimal(b))

    /** a × b cut to scale places. */
    @JvmStatic
    fun multiply(a: String?, b: String?, scale: Int): BigDecimal = multiply(a, b).setScale(scale, RoundingMode.DOWN)

    /** -1, 0 or 1 as a is less than, equal to or more than b. */
    @JvmStatic
    fun compare(a: String?, b: String?): Int = decimal(a).compareTo(decimal(b))

    /** A position's margin as it stands: the amount held plus the unrealised profit or loss. */
    @JvmStatic
    fun calcRealHoldAmount(holdAmount: String?, unrealisedAmount: String?): BigDecimal =
        decimal(holdAmount).add(decimal(unrealisedAmount))

    /**
     * Spaces around the number are trimmed; null, empty or non-numeric text is zero.
     */
    private fun decimal(value: String?): BigDecimal = value?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
}
