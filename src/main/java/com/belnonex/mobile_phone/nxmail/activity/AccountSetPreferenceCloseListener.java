/*
 * Click handler that keeps the AccountSetPreferenceActivity passed to its constructor and calls
 * finish on it for a click on any attached view, ignoring the view.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class AccountSetPreferenceCloseListener implements View.OnClickListener {
    final AccountSetPreferenceActivity activity;

    AccountSetPreferenceCloseListener(AccountSetPreferenceActivity accountSetPreferenceActivity) {
        this.activity = accountSetPreferenceActivity;
    }

    /**
     * Closes the screen without saving anything itself.
     */
    public void onClick(View v) {
        this.activity.finish();
    }
}
