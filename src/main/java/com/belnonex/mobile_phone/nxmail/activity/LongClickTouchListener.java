/*
 * Touch listener on the mail body. On press it sends message 102 to the UI handler after 1.5
 * seconds, and on release it frees the static activeRequest marker. The marker keeps other
 * requests from overlapping.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class LongClickTouchListener implements View.OnTouchListener {

    final MailWriterActivity activity;
    LongClickTouchListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a request other than 102 holds the marker, the touch is ignored.
        if ((MailWriterActivity.activeRequest != -1) && (MailWriterActivity.activeRequest != 102)) {
            return false;
        }
        MailWriterActivity.activeRequest = 102;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.bodyEdit.setLongClickable(false);
            Message msg = new Message();
            msg.what = 102;
            activity.uiHandler.sendMessageDelayed(msg, 1500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            MailWriterActivity.activeRequest = -1;
        }
        // Returning false never consumes the touch, so the body view still handles it normally.
        return false;
    }

}
