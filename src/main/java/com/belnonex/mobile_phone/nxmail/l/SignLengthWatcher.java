/*
 * Limits an EditText to maxLength characters. onTextChanged records the current text and tells the
 * activity that an edit happened. afterTextChanged then removes the character before the cursor
 * when the text is too long. When that happens, a single reused toast shows the limit message.
 */
package com.belnonex.mobile_phone.nxmail.l;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.SignSetActivity;

/**
 * The TextWatcher class specialized for signature input limit.
 */
public class SignLengthWatcher implements TextWatcher {

    /**
     * Holds the CharSequence received in onTextChanged, which the TextWatcher contract calls
     * before afterTextChanged, so it is set by the time it is read.
     */
    private CharSequence lastText;
    private EditText editText;
    private final int maxLength;
    private int selectionStart;
    private int selectionEnd;
    private Context context;
    private SignSetActivity activity;
    private Toast toast;

    public SignLengthWatcher(EditText editText, int maxLength, Context context,
                             SignSetActivity activity) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        // Suppose maxLength is 10 and an 11th character is typed with the cursor at 11. The range
        // 10 to 11 is deleted, which removes the new character.
        if (lastText.length() > maxLength) {
            // When the cursor is at position 0 nothing is deleted and no toast appears, even if
            // the text is over the limit.
            if (selectionStart > 0) {
                s.delete(selectionStart - 1, selectionEnd);
                editText.setTextKeepState(lastText);
                // The toast is built on the first overflow and shown again on later ones, so
                // repeated overflows do not stack new toasts.
                if (toast == null) {
                    toast = Toast.makeText(context,
                            context.getString(R.string.signset_wordlimit), Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;

        // Changes are reported to the activity only once SignSetActivity.accountsLoaded is true.
        if (SignSetActivity.accountsLoaded) {
            if (activity != null) {
                activity.setHasEdit(true);
            }
        }
    }

}
