package com.belnonex.mobile_phone.nxmail.activity;

import android.view.KeyEvent;
import android.view.View;

class SmsKeyListener implements View.OnKeyListener {
    final SMSWriterActivity activity;

    SmsKeyListener(SMSWriterActivity activity) {
        this.activity = activity;
    }

    /**
     * Raises the text limit on each key. The limit is step times (level + 1), with a floor of 300,
     * where level is how many whole steps the text holds. Step 70 at level 2 gives 210, so 300 is
     * used. Step 160 at level 2 gives 480.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int step = this.activity.calculateSmsLength(this.activity.bodyEdit.getText());
        int tmpLimit = step * (this.activity.bodyEdit.getText().length() / step + 1);
        if (tmpLimit >= 300) {
            this.activity.bodyEdit.setMaxTextLength(tmpLimit);
        } else {
            this.activity.bodyEdit.setMaxTextLength(300);
        }
        // Returning false leaves the key event unconsumed, so the field still receives the key.
        return false;
    }
}
