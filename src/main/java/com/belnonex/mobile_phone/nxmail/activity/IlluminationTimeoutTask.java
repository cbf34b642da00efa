package com.belnonex.mobile_phone.nxmail.activity;

import java.util.TimerTask;

/**
 * 通知ランプのプレビューを時間切れで消す。
 */
class IlluminationTimeoutTask extends TimerTask {
    final AccountSetPreferenceActivity activity;

    IlluminationTimeoutTask(AccountSetPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountSetPreferenceActivity.cancelIlluminationNotification(activity);
    }
}
