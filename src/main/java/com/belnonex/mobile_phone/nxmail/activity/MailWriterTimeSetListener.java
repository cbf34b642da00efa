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

    /**
     * Keeps the scheduled date, replaces hour and minute, and zeroes seconds.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.v("MailWriterActivity", "hourOfDay=" + hourOfDay + "minute=" + minute);

        activity.scheduledTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        activity.scheduledTime.set(Calendar.MINUTE, minute);
        activity.scheduledTime.set(Calendar.SECOND, 0);

        long setTime=0;
        // -3 is passed on when the time check is skipped. Otherwise the code comes from
        // checkDatatime with epoch milliseconds.
        int resultCode = -3;
        if (!AlarmScheduler.isOverLimit(activity, false)
                ) {
            setTime = activity.scheduledTime.getTime().getTime();

            resultCode = activity.checkDatatime(setTime);
        }

        activity.initScheduledSentTime(resultCode);
    }
}
