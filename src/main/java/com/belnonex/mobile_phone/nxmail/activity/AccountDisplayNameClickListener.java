/*
 * Saves a display name typed into a dialog. onClick copies the EditText's text into the preference
 * summary, the activity's displayName and accountInfo, closes the dialog, then stores accountInfo
 * through MailCoreFacade.updateAccount.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.R;

class AccountDisplayNameClickListener implements View.OnClickListener {

    private final AccountSetPreferenceActivity activity;
    private final EditText text;

    AccountDisplayNameClickListener(final AccountSetPreferenceActivity activity,
                                                        final EditText text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(final View v) {
        // Both old values are captured before anything changes, because the catch block needs them
        // to put the summary, displayName and accountInfo back.
        final String oldName = this.activity.displayName;
        final String oldInfoName = this.activity.accountInfo.getDisplayName();
        this.activity.sendMailNamePreference.setSummary(text.getText().toString());
        this.activity.displayName = text.getText().toString();
        // The dialog closes before the save runs, so it is already gone when a failure toast
        // appears.
        this.activity.currentDialog.dismiss();

        this.activity.accountInfo.setDisplayName(text.getText().toString());
        try {
            MailCoreFacade.updateAccount(this.activity, this.activity.accountInfo);
        } catch (MailException e) {
            // A failed save restores the previous name and tells the user.
            e.printStackTrace();
            this.activity.sendMailNamePreference.setSummary(oldName);
            this.activity.displayName = oldName;
            this.activity.accountInfo.setDisplayName(oldInfoName);
            Toast.makeText(this.activity, R.string.accountsetpreference_sendmail_name_save_failed, Toast.LENGTH_LONG).show();
        }
    }

}
