/*
 * Watches the SMS body text. It sets hasContactPicked when the focused body is edited after setup,
 * and on each change it either shows a toast about the SMS limit or refreshes the remaining-length
 * count.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

class SmsWriterTextWatcher implements TextWatcher
{
    final SMSWriterActivity writer;

    SmsWriterTextWatcher(SMSWriterActivity activity)
    {
        writer = activity;
        ignoreChanges = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        if (!ignoreChanges)
        new String(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Only edits made while the body has focus after initialization set the flag, so text
        // filled in before setup does not.
        if (writer.isInitialized && writer.bodyEdit.isFocused())
        writer.hasContactPicked = true;
        if (!SMSWriterActivity.isWithinSmsLimit(writer, writer.bodyEdit.getText()) && !ignoreChanges)
        {
            // One Toast is created and then reused, so repeated over-limit edits update and reshow
            // it instead of stacking new ones.
            if (writer.toast == null)
            {
                writer.toast = Toast.makeText(writer, R.string.SMS_word_change, Toast.LENGTH_SHORT);
            } else
            {
                writer.toast.setText(R.string.SMS_word_change);
            }
            writer.toast.show();
            ignoreChanges = true;
            ignoreChanges = false;
        } else
        {
            writer.updateWordCount(SMSWriterActivity.getRemainingSmsLength(writer, writer.bodyEdit.getText()));
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    private boolean ignoreChanges;
}
