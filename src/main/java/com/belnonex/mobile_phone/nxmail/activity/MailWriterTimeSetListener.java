/*
 * Time picker callback that sets the writer's reservation time to the chosen hour and minute and
 * shows the reservation result.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;

import java.util.Calendar;

import lib.mail.alarm.util.AlarmScheduler;

class MailWriterTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final MailWriterActivity activity;

    MailWriterTimeSetListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.v("MailWriterActivity", "hourOfDay=" + hourOfDay + "minute=" + minute);

        activity.reserveCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        activity.reserveCalendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed, so 14:30 maps to exactly 14:30:00 on the calendar's date.
        activity.reserveCalendar.set(Calendar.SECOND, 0);

        long setTime=0;
        // -3 is shown unchanged when the alarm limit is reached and no reservation is made.
        int resultCode = -3;
        if (!AlarmScheduler.isOverLimit(activity, false)
                ) {
            setTime = activity.reserveCalendar.getTime().getTime();

            resultCode = MailWriterActivity.setReservation(activity, setTime);
        }

        activity.showReservationResultDialog(resultCode);
    }
}
