/*
 * Keeps the positive button of the activity's current dialog enabled only while the watched
 * EditText holds non-blank text, and rechecks after every edit.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class RequiredTextWatcher implements TextWatcher {
    final AccountSetPreferenceActivity activity;
    final EditText editText;

    RequiredTextWatcher(AccountSetPreferenceActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // The text is read from the EditText rather than from the Editable argument. It is
        // trimmed, so input of only spaces counts as empty and disables the button.
        if (editText.getText().toString().trim().equals("")) {
            activity.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(false);
            return;
        }
        activity.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setEnabled(true);
    }
}
