/*
 * Enables the positive button of the activity's markDialog only while the typed mark name contains
 * at least one non-whitespace character; the other two TextWatcher callbacks do nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

class MarkNameTextWatcher implements TextWatcher {

    final MailMarkSetActivity activity;

    MarkNameTextWatcher(MailMarkSetActivity mailmarksetactivity)
    {
        super();
        activity = mailmarksetactivity;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count)
    {
        // trim() drops leading and trailing whitespace, so typing "   " disables the button while
        // " a " enables it.
        if(charsequence.toString().trim().length() == 0)
        {
            activity.markDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            return;
        } else
        {
            activity.markDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            return;
        }
    }
}
