/*
 * Forwards the finished text of an edit field to its preference after every change; the two
 * earlier callbacks are left empty.
 */
package com.belnonex.mobile_phone.nxmail.preference;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands each change of the dialog's field to its MailEditTextPreference.
 */
final class TextChangeWatcher implements TextWatcher {
    final MailEditTextPreference preference;

    TextChangeWatcher(MailEditTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the Editable already holds the new text, so the preference sees the final
        // value of each edit.
        preference.onTextChanged(s);
    }
}
