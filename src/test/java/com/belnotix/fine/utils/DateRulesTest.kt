/*
 * Pins each formatter's pattern to one local time, 5 March 2024 14:07:09, covering TimeUtil,
 * TimeFormatter and DateUtils. It also checks that the record filter's start date from Utils lies
 * seven days before today's date. Both sides of each comparison use the device time zone, so the
 * strings match wherever the test runs.
 */
package com.belnotix.fine.utils

import com.belnotix.fine.new_version.utils.TimeFormatter
import com.belnotix.fine.new_version.utils.TimeUtil
import com.meldebex.news.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** How times are written in lists, details and charts, and the dates a record filter starts from. */
@RunWith(RobolectricTestRunner::class)
class DateRulesTest {
    /** 5 March 2024 14:07:09 in the device's time zone. */
    private val time = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 14, 7, 9) }.timeInMillis

    @Test
    fun timesAreWrittenInEachScreensPattern() {
        // Only getFormatDateTime uses a two-digit year, giving 24-03-05.
        assertEquals("24-03-05 14:07:09", TimeUtil.instance.getFormatDateTime(time))
        assertEquals("2024-03-05 14:07", TimeUtil.instance.getFormatDateM(time))
        assertEquals("2024-03-05 14:07:09", TimeFormatter.formatDateTime(time))
        assertEquals("2024-03-05 14:07", TimeFormatter.formatTime(time))
        assertEquals("2024-03", TimeFormatter.formatMonth(time))
        assertEquals("2024-03-05 14:07", DateUtils.longToString("yyyy-MM-dd HH:mm", time))
    }

    @Test
    fun recordFilterStartsSevenDaysBeforeToday() {
        val today = Utils.stringToDate(Utils.getTodayDate())!!
        val start = Utils.stringToDate(Utils.getPastDate())!!
        // Two hours are added before truncating to days so a daylight-saving shift still counts as
        // 7. For example, 7 days minus 1 hour would truncate to 6, but adding 2 hours gives 7.
        assertEquals(7L, TimeUnit.MILLISECONDS.toDays(today.time - start.time + TimeUnit.HOURS.toMillis(2)))
        // Text not in the date format gives null rather than throwing.
        assertNull(Utils.stringToDate("yesterday"))
    }
}
