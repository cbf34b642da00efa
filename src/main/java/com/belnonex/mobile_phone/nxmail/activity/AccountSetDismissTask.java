package com.belnonex.mobile_phone.nxmail.activity;

class AccountSetDismissTask implements Runnable {
    AccountSetDismissTask(AccountSetPreferenceActivity accountSetPreferenceActivity) {
        this.activity = accountSetPreferenceActivity;
    }

    @Override
    public void run() {
        // Both fields are null by the time finishDismiss runs.
        activity.progressListener = null;
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
        AccountSetPreferenceActivity.finishDismiss(this.activity);
    }

    final AccountSetPreferenceActivity activity;
}
