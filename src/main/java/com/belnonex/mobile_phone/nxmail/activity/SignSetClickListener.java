/*
 * Click handler for the signature setting screen that calls confirmExit on the activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class SignSetClickListener implements View.OnClickListener {

    final SignSetActivity activity;

    SignSetClickListener(SignSetActivity t) {
        activity = t;
    }

    public void onClick(View v) {
        activity.confirmExit();

    }
}
