package com.belnonex.mobile_phone.nxmail.activity;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;
import java.util.Calendar;
import lib.mail.alarm.util.AlarmScheduler;

class ScheduleTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final MailWriterActivity activity;

    ScheduleTimeSetListener(MailWriterActivity mailwriteractivity)
    {
        super();
        activity = mailwriteractivity;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute)
    {
        Log.v("MailWriterActivity", (new StringBuilder("hourOfDay=")).append(hourOfDay).append("minute=").append(minute).toString());
        // Seconds are zeroed so
        // the time falls on a whole minute.
        activity.reserveCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        activity.reserveCalendar.set(Calendar.MINUTE, minute);
        activity.reserveCalendar.set(Calendar.SECOND, 0);
        long time;
        int status;
        // When too many mails are reserved (AlarmScheduler.isOverLimit), the time is not checked
        // and status -3 is passed on instead.
        if(!AlarmScheduler.isOverLimit(activity, false))
        {
            time = activity.reserveCalendar.getTime().getTime();
            status = MailWriterActivity.setReservation(activity, time);
        } else
        {
            status = -3;
        }
        activity.showReservationResultDialog(status);
    }
}
