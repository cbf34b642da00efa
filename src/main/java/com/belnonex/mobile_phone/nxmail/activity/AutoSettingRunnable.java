/*
 * Runnable that calls startAutoSetting for the activity it was given.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class AutoSettingRunnable implements Runnable {

    final MailAutoSettingActivity activity;

    AutoSettingRunnable(MailAutoSettingActivity t) {
        activity = t;
    }

    public void run() {
        MailAutoSettingActivity.startAutoSetting(activity);

    }
}
