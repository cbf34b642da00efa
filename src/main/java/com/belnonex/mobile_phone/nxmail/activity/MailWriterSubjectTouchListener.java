/*
 * Touch handler for the subject field that claims the writer's shared request slot with code 101.
 * On press it turns off long click and posts message 101 to the UI handler 1.5 seconds later.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class MailWriterSubjectTouchListener implements View.OnTouchListener {

    final MailWriterActivity activity;

    MailWriterSubjectTouchListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int activeRequest = MailWriterActivity.activeRequest;
        // Another pending request causes the touch to be ignored; -1 means the slot is free.
        if (activeRequest != -1 && activeRequest != 101) {
            return false;
        }
        MailWriterActivity.activeRequest = 101;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.subjectEdit.setLongClickable(false);

            Message msg = new Message();
            msg.what = 101;
            activity.uiHandler.sendMessageDelayed(msg, 1500L);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            MailWriterActivity.activeRequest = -1;
            activity.subjectEdit.setLongClickable(true);
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            MailWriterActivity.activeRequest = -1;
        }
        // Returning false still lets the field receive the event.
        return false;
    }
}
