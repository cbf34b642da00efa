package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

class AccountNameClickListener implements View.OnClickListener {

    private final AccountSetPreferenceActivity activity;
    private final EditText text;

    AccountNameClickListener(final AccountSetPreferenceActivity activity,
                                                 final EditText text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(final View v) {
        // The name is read once and used for every update below.
        String value = text.getText().toString();
        // 空白监测
        if (value.trim().equals("")) {
            // With a blank value, the stored account name is kept: the summary shows it, accountName
            // stays unchanged and the same name is saved again.
            value = this.activity.accountInfo.getName();
            this.activity.accountNamePreference.setSummary(value);
        } else {
            this.activity.accountNamePreference.setSummary(value);
            this.activity.accountName = value;
        }
        this.activity.currentDialog.dismiss();
        // setName receives the typed value, or the stored name when the entry was blank.
        this.activity.accountInfo.setName(value);
        try {
            MailCoreFacade.updateAccount(this.activity, this.activity.accountInfo);
        } catch (MailException e) {
            // A failed save is only printed, and the dialog is already closed.
            e.printStackTrace();
        }
    }
}
