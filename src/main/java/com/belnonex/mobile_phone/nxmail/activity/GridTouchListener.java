/*
 * Forwards touch-down and touch-up events from the file grid to the activity's asyncHandler as
 * message 6, with the MotionEvent as obj.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class GridTouchListener implements View.OnTouchListener {
    final MailWriterActivity activity;

    GridTouchListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    /**
     * Forwards only ACTION_DOWN and ACTION_UP as message 6. Returning false lets the grid
     * still handle the touch.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The message is built for every event but sent only for ACTION_DOWN or ACTION_UP; for
        // other actions it is dropped.
        Message message = new Message();
        message.what = 6;
        message.obj = motionEvent;
        // This compares the raw getAction value, so secondary-pointer down and up events, and move
        // events, are not forwarded.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("mGridViewForFile", "OnTouch  ACTION_DOWN ");
            this.activity.asyncHandler.sendMessage(message);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Log.d("mGridViewForFile", "OnTouch  ACTION_UP ");
            this.activity.asyncHandler.sendMessage(message);
        }
        return false;
    }
}
