/*
 * Holds the chosen date in one Calendar, kept between January 1st YEARS_BACK years ago and today.
 * The constructor and pick both write selected and then clamp it. showSelected copies it into the
 * three wheels and the title, after narrowing the month and day maxima so that the current year
 * and month offer nothing past today. Wheel changes feed back through pick, and Confirm passes
 * getSelectedDate to the listener before dismissing.
 */
package com.belnotix.fine.wedegit.DataPickView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnotix.fine.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A bottom dialog of year, month and day wheels. Its range runs from January 1st twenty years back to today:
 * the day wheel follows the month's length, and no day after today can be chosen. Confirm hands the date on.
 */
public class DatePickDialog extends Dialog {
    static final int YEARS_BACK = 20;

    private final int textSize;
    private final SimpleDateFormat format;
    private final OnDateSelectedListener listener;
    /**
     * Captured once when the dialog is built, so the upper bound stays fixed while the dialog is
     * open.
     */
    private final Calendar today = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;
    private TextView tvTitle;

    DatePickDialog(Context context, int textSize, String format, Date date, OnDateSelectedListener listener) {
        super(context);
        this.textSize = textSize;
        this.format = new SimpleDateFormat(format, Locale.US);
        this.listener = listener;
        selected.setTime(date);
        // A start date outside the range is pulled in before any wheel reads it.
        clamp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_pick);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tvTitle = findViewById(R.id.tv_title);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        tvTitle.setTextSize(textSize);
        tvCancel.setTextSize(textSize);
        tvConfirm.setTextSize(textSize);
        npYear = findViewById(R.id.np_year);
        npMonth = findViewById(R.id.np_month);
        npDay = findViewById(R.id.np_day);
        npYear.setMinValue(today.get(Calendar.YEAR) - YEARS_BACK);
        npYear.setMaxValue(today.get(Calendar.YEAR));
        npYear.setWrapSelectorWheel(false);
        npMonth.setMinValue(1);
        npDay.setMinValue(1);
        // One listener for all three wheels reads every wheel's current value, so a change to any
        // one of them derives the whole date again through pick.
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> pick(npYear.getValue(), npMonth.getValue(), npDay.getValue());
        npYear.setOnValueChangedListener(onChange);
        npMonth.setOnValueChangedListener(onChange);
        npDay.setOnValueChangedListener(onChange);
        tvCancel.setOnClickListener(v -> cancel());
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSelected(getSelectedDate());
            }
            dismiss();
        });
        // The wheels exist only from this point, so this is the first call in which showSelected
        // does its work.
        showSelected();
    }

    /** Moves the wheels to the day, kept within the month's length and the range. */
    public void pick(int year, int month, int day) {
        // Day 1 is set first so that changing the month cannot roll over. With day 31 still set,
        // moving to month 2 would spill into the next month before the day is cut to February's
        // length.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, year);
        selected.set(Calendar.MONTH, month - 1);
        // month comes 1-based from the wheel, while Calendar.MONTH is 0-based. getActualMaximum is
        // read after year and month are set, so day 31 in a 30-day month becomes 30.
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp();
        showSelected();
    }

    public Date getSelectedDate() {
        return selected.getTime();
    }

    private void clamp() {
        // A date past today, such as a later month of the current year, is replaced by today
        // itself.
        if (selected.after(today)) {
            selected.setTime(today.getTime());
        }
        if (selected.get(Calendar.YEAR) < today.get(Calendar.YEAR) - YEARS_BACK) {
            // Any year before the lower bound jumps to January 1st of that bound's year.
            selected.set(today.get(Calendar.YEAR) - YEARS_BACK, Calendar.JANUARY, 1);
        }
    }

    private void showSelected() {
        // Before onCreate the wheels do not exist yet, so there is nothing to show.
        if (npYear == null) {
            return;
        }
        boolean thisYear = selected.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        boolean thisMonth = thisYear && selected.get(Calendar.MONTH) == today.get(Calendar.MONTH);
        // Maxima are set before values because NumberPicker keeps its value inside its current min
        // and max. In the current year the month wheel stops at today's month.
        npMonth.setMaxValue(thisYear ? today.get(Calendar.MONTH) + 1 : 12);
        npDay.setMaxValue(thisMonth ? today.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH));
        npYear.setValue(selected.get(Calendar.YEAR));
        npMonth.setValue(selected.get(Calendar.MONTH) + 1);
        npDay.setValue(selected.get(Calendar.DAY_OF_MONTH));
        // The title uses the pattern given to the constructor, with US locale symbols.
        tvTitle.setText(format.format(selected.getTime()));
    }
}
