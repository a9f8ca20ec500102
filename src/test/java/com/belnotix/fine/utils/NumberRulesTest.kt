/*
 * Checks NumberUtils and DecimalUtil on the app's number rules. Record amounts round half up and
 * group thousands, while balances and trade sums are cut, not rounded. Volumes shorten to K and M,
 * and large or tiny numbers are written without exponents. Bad input gives a placeholder instead
 * of failing: -- from format and formatNumber, 0.00 from cutValueByPrecision, and zero from
 * scale(null) and from dividing by zero.
 */
package com.belnotix.fine.utils

import com.belnotix.fine.new_version.utils.DecimalUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** How amounts, prices and volumes are rounded, cut and written on the asset, record and market screens. */
@RunWith(RobolectricTestRunner::class)
class NumberRulesTest {

    @Test
    fun recordAmountsRoundHalfUpToFourPlacesAndGroupThousands() {
        // The fifth decimal of 1234.56785 is 5, so it rounds up to 1234.5679, which is then
        // grouped as 1,234.5679.
        assertEquals("1,234.5679", NumberUtils.format(NumberUtils.scale("1234.56785", 4).toString()))
        assertEquals("-1,000,000.0000", NumberUtils.format(NumberUtils.scale("-1000000", 4).toString()))
        // 0.00005 rounds half up to 0.0001, not down to zero.
        assertEquals("0.0001", NumberUtils.scale("0.00005", 4).toPlainString())
        assertEquals("0.0000", NumberUtils.scale(null, 4).toPlainString())
        assertEquals("--", NumberUtils.format("abc"))
    }

    @Test
    fun balancesAreCutNotRounded() {
        // Cutting moves toward zero, so -1.239 becomes -1.23, not -1.24.
        assertEquals(BigDecimal("1.23"), NumberUtils.truncate("1.239", 2))
        assertEquals(BigDecimal("-1.23"), NumberUtils.truncate("-1.239", 2))
        assertEquals("0.99", DecimalUtil.cutValueByPrecision("0.999", 2))
        assertEquals("0.00", DecimalUtil.cutValueByPrecision("--", 2))
    }

    @Test
    fun tradeSumsCutToTheCoinsPlaces() {
        // 10 / 3 is cut to 3.3333 at four places, and a zero divisor gives 0.00 instead of an
        // exception.
        assertEquals(BigDecimal("3.3333"), NumberUtils.divide("10", "3", 4))
        assertEquals(BigDecimal("0.00"), NumberUtils.divide("1", "0", 2))
        // 0.111 × 3 = 0.333, cut to 0.33.
        assertEquals(BigDecimal("0.33"), NumberUtils.multiply("0.111", "3", 2))
        // compare ignores scale, so 0.10 equals 0.1. It also compares by value, not as text, so 99
        // is below 100.
        assertEquals(0, NumberUtils.compare("0.10", "0.1"))
        assertEquals(-1, NumberUtils.compare("99", "100"))
        // 2 with -0.5 gives 1.5.
        assertEquals(BigDecimal("1.5"), NumberUtils.calcRealHoldAmount("2", "-0.5"))
    }

    @Test
    fun volumesShortenToThousandsAndMillions() {
        // Below a thousand, values keep two places: 999.456 rounds to 999.46, 12 stays 12, and 0
        // shows as 0.00.
        assertEquals("999.46", DecimalUtil.formatNumber("999.456"))
        assertEquals("12", DecimalUtil.formatNumber("12"))
        assertEquals("0.00", DecimalUtil.formatNumber("0"))
        // 1999 / 1000 = 1.999, cut to 1.99K rather than rounded to 2.00K. 2500000 gives 2.50M.
        assertEquals("1.99K", DecimalUtil.formatNumber("1999"))
        assertEquals("2.50M", DecimalUtil.formatNumber("2500000"))
        assertEquals("--", DecimalUtil.formatNumber("n/a"))
    }

    @Test
    fun numbersShowInPlainNotation() {
        // 1.0E-4f prints in scientific form, and showSNormal writes it out as 0.00010. 1.2E7
        // becomes 12000000.
        assertEquals("0.00010", NumberUtils.showSNormal(1.0E-4f.toString()))
        assertEquals("12000000", NumberUtils.showSNormal("1.2E7"))
        // subZeroAndDot drops trailing zeros and then a bare dot, so 2.000 becomes 2 and 0.000
        // becomes 0.
        assertEquals("1.5", NumberUtils.subZeroAndDot("1.500"))
        assertEquals("2", NumberUtils.subZeroAndDot("2.000"))
        assertEquals("0", NumberUtils.subZeroAndDot("0.000"))
    }
}
