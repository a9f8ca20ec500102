package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;
import com.belnotix.fine.utils.Utils;
import com.belnotix.fine.wedegit.DataPickView.Builder;
import com.belnotix.fine.wedegit.DataPickView.DateType;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A record filter's time range: a start and an end date ("yyyy-MM-dd", from a week ago to today at first), each
 * picked with the date picker. The range stays in order: a start picked after the end moves the end to it, and
 * an end picked before the start moves the start. Each pick reports the range.
 */
public class SelectDateView extends LinearLayout {

    /**
     * Receives the whole range after each pick, both dates as "yyyy-MM-dd", start first.
     */
    public interface DateSelectListener {
        void onDateSelected(String startTime, String endTime);
    }

    private static final String FORMAT = "yyyy-MM-dd";
    private final TextView tvBegin;
    private final TextView tvEnd;
    private DateSelectListener listener;

    public SelectDateView(Context context) {
        this(context, null);
    }

    public SelectDateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.select_date_view, this, true);
        tvBegin = findViewById(R.id.tv_begin_time);
        tvEnd = findViewById(R.id.tv_end_time);
        // Runs before any listener can be set, so the default range is shown but never reported.
        reset();
        tvBegin.setOnClickListener(v -> pick(true));
        tvEnd.setOnClickListener(v -> pick(false));
    }

    public void setDateListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the default range (the past week) again, without reporting it. */
    public void reset() {
        tvBegin.setText(Utils.getPastDate());
        tvEnd.setText(Utils.getTodayDate());
    }

    String getBeginTime() {
        return tvBegin.getText().toString();
    }

    String getEndTime() {
        return tvEnd.getText().toString();
    }

    /**
     * Opens the picker on the date the field already shows. When begin is true the start is
     * picked, otherwise the end.
     */
    private void pick(boolean begin) {
        TextView target = begin ? tvBegin : tvEnd;
        new Builder(getContext())
                .setType(DateType.TYPE_YMD)
                .setFormat(FORMAT)
                .setSelectedDate(Utils.stringToDate(target.getText().toString()))
                .setOnDateSelectedListener(date -> {
                    // Locale.US keeps the digits ASCII, so the text comparison below orders the
                    // dates on any device locale.
                    String day = new SimpleDateFormat(FORMAT, Locale.US).format(date);
                    target.setText(day);
                    // "yyyy-MM-dd" texts sort as their dates do
                    if (getBeginTime().compareTo(getEndTime()) > 0) {
                        (begin ? tvEnd : tvBegin).setText(day);
                    }
                    // The range is reported only after it has been put back in order. Without a
                    // listener, picks only change the texts.
                    if (listener != null) {
                        listener.onDateSelected(getBeginTime(), getEndTime());
                    }
                })
                .show();
    }
}
