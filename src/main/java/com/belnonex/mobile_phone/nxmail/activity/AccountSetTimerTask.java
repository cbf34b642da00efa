package com.belnonex.mobile_phone.nxmail.activity;

import java.util.TimerTask;

class AccountSetTimerTask extends TimerTask {
    final AccountSetPreferenceActivity activity;

    AccountSetTimerTask(AccountSetPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread, not the main thread. The timer is cleared first, then the
        // light preview is ended.
        activity.notificationTimer = null;
        AccountSetPreferenceActivity.cancelIlluminationNotification(activity);
    }
}
