/*
 * Dispatches messages on the mail writer screen by their what code. Code 0 starts a recipient
 * drag, 1 shows the recipient popup, 10 refreshes the progress bar and recipient buttons, and 3
 * sets actionDone. Code 4 marks the recipient limit as pending. Codes 5, 6 and 7 pass a
 * MotionEvent to onDragTouchUp, and 8 and 9 record focused views. Drag handling depends on the
 * static activeRequest and on whether bccLayout2 is visible.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class MailWriterHandler extends Handler {
    final MailWriterActivity activity;

    MailWriterHandler(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        if (what == 0) {
            // The static activeRequest is claimed as 103 when it is free (-1) or already 103; any
            // other value, for example 105, blocks the drag entirely.
            if (MailWriterActivity.activeRequest == -1 || MailWriterActivity.activeRequest == 103) {
                MailWriterActivity.activeRequest = 103;
                // Only one pointer is tracked. A new one is taken only while activePointer is -1
                // and bccLayout2 is not VISIBLE.
                if (this.activity.activePointer == -1 && this.activity.bccLayout2.getVisibility() != View.VISIBLE) {
                    // arg2 carries the pointer id, arg1 is passed through to startRecipientDrag,
                    // and obj must be a ViewGroup.
                    this.activity.activePointer = message.arg2;
                    MailWriterActivity mailWriterActivity = this.activity;
                    MailWriterActivity.startRecipientDrag(mailWriterActivity, (ViewGroup) message.obj, message.arg1, mailWriterActivity.activePointer);
                }
            }
        } else if (what == 1) {
            // arg1, arg2 and the obj ViewGroup go to showRecipientPopup unchanged.
            MailWriterActivity.showRecipientPopup(this.activity, message.arg1, message.arg2, (ViewGroup) message.obj);
        } else if (what == 10) {
            this.activity.refreshProgressBar2();
            this.activity.updateRecipientButtons();
        } else if (what == 3) {
            this.activity.actionDone = true;
        } else if (what == 4) {
            this.activity.isRecipientLimitPending = true;
            this.activity.updateRecipientButtons();
        } else if (what == 5 && this.activity.bccLayout2.getVisibility() == View.VISIBLE) {
            MotionEvent motionEvent = (MotionEvent) message.obj;
            // A message without an event is skipped rather than passed on as null.
            if (motionEvent != null) {
                this.activity.onDragTouchUp(motionEvent);
            }
        } else if (message.what == 6 && this.activity.bccLayout2.getVisibility() == View.VISIBLE) {
            MotionEvent motionEvent2 = (MotionEvent) message.obj;
            if (motionEvent2 != null) {
                this.activity.onDragTouchUp(motionEvent2);
            }
        } else if (message.what == 7 && this.activity.bccLayout2.getVisibility() == View.VISIBLE) {
            MotionEvent motionEvent3 = (MotionEvent) message.obj;
            if (motionEvent3 != null) {
                this.activity.onDragTouchUp(motionEvent3);
            }
        } else {
            // Reached for 8 and 9, for 5, 6 and 7 while bccLayout2 is hidden, and for unknown
            // codes; only 8 and 9 do anything.
            int focusWhat = message.what;
            if (focusWhat == 8) {
                // obj must be a View or null; any other type throws ClassCastException.
                this.activity.focusedView = (View) message.obj;
            } else if (focusWhat == 9) {
                this.activity.previousFocusedView = (View) message.obj;
            }
        }
    }
}
