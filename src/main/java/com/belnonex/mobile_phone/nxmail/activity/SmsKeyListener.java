package com.belnonex.mobile_phone.nxmail.activity;

import android.view.KeyEvent;
import android.view.View;

class SmsKeyListener implements View.OnKeyListener {
    final SMSWriterActivity activity;

    SmsKeyListener(SMSWriterActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Raises the text limit on each key. The limit is step times (level + 1), with a floor of 300.
     * Step 70 at level 2 gives 210, so 300 is used. Step 160 gives 480.
     */
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
        int step = this.activity.textLimiter.getStep();
        int tmpLimit = step * (this.activity.textLimiter.getLevel() + 1);
        if (tmpLimit >= 300) {
            this.activity.textLimiter.setLimit(tmpLimit);
        } else {
            this.activity.textLimiter.setLimit(300);
        }
        // Returning false leaves the key event unconsumed, so the field still receives the key.
        return false;
    }
}
