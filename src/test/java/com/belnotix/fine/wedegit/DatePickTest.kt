/*
 * Tests the date picker by calling DatePickDialog.pick and reading the title and the listener.
 * Out-of-range years are pulled to the window's edge, and impossible days are cut to the month's
 * last day. For SelectDateView, the date just picked always wins, and the other end of the range
 * is moved to match so the range never runs backwards. Each pick needs a fixed order: tap a field,
 * idle the main looper so the dialog shows, then fetch the latest dialog, pick a date and confirm.
 */
package com.belnotix.fine.wedegit

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.SelectDateView
import com.belnotix.fine.wedegit.DataPickView.Builder
import com.belnotix.fine.wedegit.DataPickView.DatePickDialog
import com.belnotix.fine.wedegit.DataPickView.DateType
import com.belnotix.fine.wedegit.DataPickView.OnDateSelectedListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The date picker's range and the order of a filter's time range. */
@RunWith(RobolectricTestRunner::class)
class DatePickTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own set-up Activity to host
     * the dialog and the view.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    @Test
    fun thePickerKeepsToRealDaysUpToToday() {
        var picked: Date? = null
        // January 31 two years back lies inside the allowed window, so the title shows it
        // unchanged.
        val start = day.parse("${Calendar.getInstance().get(Calendar.YEAR) - 2}-01-31")
        Builder(activity).setTextSize(10).setSelectedDate(start).setType(DateType.TYPE_YMD).setFormat("yyyy-MM-dd")
            .setOnDateSelectedListener(object : OnDateSelectedListener {
                override fun onDateSelected(selectedDate: Date?) {
                    picked = selectedDate
                }
            })
            .setOnCancelListener(null)
            .show()
        val dialog = ShadowDialog.getLatestDialog() as DatePickDialog
        val title = dialog.findViewById<TextView>(R.id.tv_title)
        assertEquals(day.format(start), title.text)

        // Months are 1-based here. February 31 becomes the 29th in the leap year 2024 and the 28th
        // in 2023.
        dialog.pick(2024, 2, 31)
        assertEquals("2024-02-29", title.text)
        dialog.pick(2023, 2, 31)
        assertEquals("2023-02-28", title.text)
        // Any date after today is pulled back to today.
        dialog.pick(Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1)
        assertEquals(day.format(Date()), title.text)
        // A year before the window gives January 1 of the current year minus 20, not June 15. The
        // whole date goes to the earliest allowed day.
        dialog.pick(1990, 6, 15)
        assertEquals("${Calendar.getInstance().get(Calendar.YEAR) - 20}-01-01", title.text)

        dialog.pick(2024, 5, 17)
        // Confirming hands the last picked date to the listener.
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("2024-05-17", day.format(picked!!))
    }

    @Test
    fun aRangeStaysInOrder() {
        val range = SelectDateView(activity)
        activity.setContentView(range)
        val reported = ArrayList<Pair<String, String>>()
        range.setDateListener { start, end -> reported.add(start to end) }

        // Trace: the end is set to March 10 first. Then begin March 20 lies after it, so the end
        // is moved to the 20th as well. Then end March 1 lies before the begin, so the begin is
        // moved to the 1st too.
        range.findViewById<TextView>(R.id.tv_end_time).performClick()
        pickAndConfirm(2024, 3, 10)
        range.findViewById<TextView>(R.id.tv_begin_time).performClick()
        pickAndConfirm(2024, 3, 20)
        range.findViewById<TextView>(R.id.tv_end_time).performClick()
        pickAndConfirm(2024, 3, 1)

        assertEquals("2024-03-10", reported[0].second)
        assertEquals("2024-03-20" to "2024-03-20", reported[1])
        assertEquals("2024-03-01" to "2024-03-01", reported[2])
    }

    private fun pickAndConfirm(year: Int, month: Int, dayOfMonth: Int) {
        // This runs pending main-thread work, so the dialog opened by the click is shown and is
        // the latest one before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as DatePickDialog
        dialog.pick(year, month, dayOfMonth)
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
    }
}
