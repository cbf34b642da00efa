/*
 * Handles the confirm button of the reply-to address dialog. Empty input stores mode "2" without
 * writing an address, and a valid address stores mode "1" plus the address. Invalid input changes
 * no setting, and the dialog is dismissed in every case.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.preference.CustomEditTextPreference;

class AccountSettingClickListener implements View.OnClickListener {
    final AccountSetPreferenceActivity activity;
    final EditText editText;
    final CustomEditTextPreference preference;

    AccountSettingClickListener(AccountSetPreferenceActivity activity,
            EditText editText, CustomEditTextPreference preference) {
        this.activity = activity;
        this.editText = editText;
        this.preference = preference;
    }

    /**
     * The address goes to SettingsStore only for mode "1". The mode is stored before the summary
     * is rebuilt from the activity, so the summary reflects the new mode; the address is then
     * cached on the activity.
     */
    private void applyValue(String mode, String address) {
        if ("1".equals(mode)) {
            SettingsStore.setReplyToAddress(
                    activity.accountId, address);
        }
        SettingsStore.setReplyTo(
                activity.accountId, mode);
        preference.setSummary(
                activity.getReplyToSummary());
        activity.replyToAddress = address;
    }

    @Override
    public void onClick(View view) {
        String address = editText.getText().toString();
        // Blank input switches reply-to to mode "2", and the empty string is still cached in
        // activity.replyToAddress.
        if (address.equals("")) {
            applyValue("2", address);
        } else if (AccountSetPreferenceActivity.isValidMailAddress(activity, address)) {
            applyValue("1", address);
        }
        // Runs even when isValidMailAddress rejects the text, so an invalid entry closes the
        // dialog with no settings change.
        activity.currentDialog.dismiss();
    }
}
