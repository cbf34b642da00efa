/*
 * Stores a picked date into the writer activity's reserveCalendar, creating it in the default
 * locale when null, then opens the time picker.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    private final MailWriterActivity activity;
    private final Calendar calendar;

    DateSetListener(final MailWriterActivity activity,
                                        final Calendar calendar) {
        super();
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (this.activity.reserveCalendar == null) {
            this.activity.reserveCalendar = Calendar.getInstance(Locale.getDefault());
        }
        this.activity.reserveCalendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored as given, for example 0
        // for January.
        this.activity.reserveCalendar.set(Calendar.MONTH, monthOfYear);
        this.activity.reserveCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The time picker gets the calendar passed to the constructor, not reserveCalendar.
        MailWriterActivity.showTimePickerDialog(this.activity, calendar);
    }
}
