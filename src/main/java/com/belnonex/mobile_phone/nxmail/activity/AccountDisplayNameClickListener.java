package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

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
        // The text is used as entered, including empty. The summary, field and account info are
        // updated before saving.
        this.activity.sendMailNamePreference.setSummary(text.getText().toString());
        this.activity.displayName = text.getText().toString();
        // The dialog is closed before the save runs.
        this.activity.currentDialog.dismiss();

        this.activity.accountInfo.setDisplayName(text.getText().toString());
        try {
            MailCoreFacade.updateAccount(this.activity, this.activity.accountInfo);
        } catch (MailException e) {
            // A failed save is only printed, so the screen still shows the new name.
            e.printStackTrace();
        }
    }

}
