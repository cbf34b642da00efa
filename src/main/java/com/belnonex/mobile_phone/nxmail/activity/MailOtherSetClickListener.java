/*
 * On any button press, asks the preference activity to reset its default storage path to the value
 * captured at construction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailOtherSetClickListener implements android.content.DialogInterface.OnClickListener {
    final MailOtherSetPreferenceActivity activity;
    /**
     * Fixed when the dialog is built, so the path passed on is the one chosen at that moment.
     */
    final String value;
    
    MailOtherSetClickListener(MailOtherSetPreferenceActivity mailothersetpreferenceactivity, String value) {
        activity = mailothersetpreferenceactivity;
        this.value = value;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        activity.resetDefaultStoragePath(value);
    }
}
