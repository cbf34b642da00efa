/*
 * Keeps the Next button in step with the four SMTP fields after each text change, disabling it
 * when any field is blank.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SendFieldsTextWatcher implements TextWatcher {
    final MailSettingAccountSendActivity activity;

    SendFieldsTextWatcher(MailSettingAccountSendActivity activity, SendAccountItemSelectedListener callback) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // Whitespace-only input counts as blank because each value is trimmed before the
        // comparison.
        if ("".equals(this.activity.smtpEditText.getText().toString().trim()) || "".equals(this.activity.portEditText.getText().toString().trim()) || "".equals(this.activity.accountNameEditText.getText().toString().trim()) || "".equals(this.activity.passwordEditText.getText().toString().trim())) {
            this.activity.nextButton.setEnabled(false);
        } else if (!MailSettingAccountSendActivity.isChecking) {
            this.activity.nextButton.setEnabled(true);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
