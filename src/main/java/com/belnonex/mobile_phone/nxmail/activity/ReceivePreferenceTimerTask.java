/*
 * Timer task for the receive preference screen. On the Timer's own thread, it clears the
 * activity's refreshTimer reference before calling onTimerExpired.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import java.util.TimerTask;

class ReceivePreferenceTimerTask extends TimerTask {
    final MailRecievePreferenceActivity activity;

    ReceivePreferenceTimerTask(MailRecievePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshTimer = null;
        activity.onTimerExpired();
    }
}
