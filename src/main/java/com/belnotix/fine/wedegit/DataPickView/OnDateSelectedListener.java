/*
 * Receives the date confirmed in a DatePickDialog, once per confirm.
 */
package com.belnotix.fine.wedegit.DataPickView;

import java.util.Date;

public interface OnDateSelectedListener {
    void onDateSelected(Date selectedDate);
}
