package com.belnonex.mobile_phone.email;

import android.widget.AutoCompleteTextView;

import com.belnonex.mobile_phone.emailcommon.mail.Address;

/**
 * Email address validator for AutoCompleteTextView
 */
public class EmailAddressValidator implements AutoCompleteTextView.Validator {

    /**
     * Checks if the given CharSequence is a valid mail address.
     *
     * @param text CharSequence to validate
     * @return Returns true if the given CharSequence is a valid mail address.
     */
    @Override
    public boolean isValid(CharSequence text) {
        Address[] addresses = Address.parse(text.toString());
        // Valid only when exactly one address parses. Text with none or with several addresses
        // fails.
        return (addresses.length == 1);
    }

    /**
     * Fix the text for appending the typed text.
     */
    @Override
    public CharSequence fixText(CharSequence invalidText) {
        // Invalid text is replaced with an empty string, not corrected.
        return "";
    }
}
