package com.belnonex.mobile_phone.nxmail.activity;

class AccountSetDismissTask implements Runnable {
    AccountSetDismissTask(AccountSetPreferenceActivity accountSetPreferenceActivity) {
        this.activity = accountSetPreferenceActivity;
    }

    @Override
    public void run() {
        // Both fields are null by the time startAccountSettingThread runs.
        activity.progressListener = null;
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
        AccountSetPreferenceActivity.startAccountSettingThread(this.activity);
    }

    final AccountSetPreferenceActivity activity;
}
