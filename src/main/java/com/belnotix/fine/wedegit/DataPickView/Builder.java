package com.belnotix.fine.wedegit.DataPickView;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

/** Sets up and shows a DatePickDialog. */
public class Builder {
    private final Context context;
    private int textSize = 14;
    private Date selectedDate;
    /**
     * The default pattern is a four-digit year, month and day, joined by hyphens.
     */
    private String format = "yyyy-MM-dd";
    private OnDateSelectedListener onDateSelectedListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public Builder(Context context) {
        this.context = context;
    }

    /** The size in sp of the dialog's title and buttons. */
    public Builder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** The date the wheels start on (today when not set). */
    public Builder setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        return this;
    }

    /** The wheels shown; TYPE_YMD (year, month, day) is the one type there is. */
    public Builder setType(DateType type) {
        return this;
    }

    /** The pattern the title shows the chosen date in. */
    public Builder setFormat(String format) {
        this.format = format;
        return this;
    }

    public Builder setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
        return this;
    }

    public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    /**
     * A null start date becomes the moment show() runs, not when the builder was made. The dialog
     * then clamps any date into its range. With no date listener, confirm only closes.
     */
    public DatePickDialog show() {
        DatePickDialog dialog = new DatePickDialog(context, textSize, format,
                selectedDate == null ? new Date() : selectedDate, onDateSelectedListener);
        // This is set before show() so an immediate cancel still reaches it. A null listener
        // leaves cancel without a callback.
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
        return dialog;
    }
}
