package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class AccountSetCloseListener2 implements View.OnClickListener {
    final AccountSetPreferenceActivity activity;

    AccountSetCloseListener2(AccountSetPreferenceActivity accountSetPreferenceActivity) {
        this.activity = accountSetPreferenceActivity;
    }

    /**
     * Closes the screen without saving anything itself.
     */
    public void onClick(View v) {
        this.activity.finish();
    }
}
