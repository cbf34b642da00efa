/*
 * Handles a pick in the illumination color dialog: it stores the picked position on the activity,
 * maps that index to a color value and shows the preview with it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class AccountSetChoiceClickListener implements DialogInterface.OnClickListener {
    final AccountSetPreferenceActivity activity;

    AccountSetChoiceClickListener(final AccountSetPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.illuminationColorIndex = which;
        AccountSetPreferenceActivity.showIlluminationPreview(this.activity, AccountSetPreferenceActivity.getIlluminationColorValue(this.activity, this.activity.illuminationColorIndex));
    }
}
