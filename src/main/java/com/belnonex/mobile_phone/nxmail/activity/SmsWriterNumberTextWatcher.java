/*
 * Watches a text field of the SMS writer and sets its hasContactPicked flag on each text change
 * once isInitialized is true. Changes made before that leave the flag untouched.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SmsWriterNumberTextWatcher
        implements TextWatcher
{
    /**
     *短信写作
     */
    final SMSWriterActivity activity;

    SmsWriterNumberTextWatcher(SMSWriterActivity activityValue)
    {
        super();
        activity = activityValue;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before
            , int count)
    {
        // This watcher only sets the flag and never clears it, so one edit after initialisation
        // keeps it true here.
        if (activity.isInitialized)
            activity.hasContactPicked = true;
    }
}
