/*
 * Keeps a dialog's OK button enabled only while its text field is non-empty. It also shortens the
 * text when the activity reports it as over the limit.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.app.AlertDialog;


class InputTextWatcher implements TextWatcher {

    /**
     * The dialog must already be created when text changes, because getButton returns null before
     * that and setEnabled would then throw.
     */
    private AlertDialog dialog;
    private EditText editText;
    final MailWriterActivity activity;

    public InputTextWatcher(MailWriterActivity activity, AlertDialog dialog, EditText editText) {
        this.activity = activity;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // afterTextChanged repeats this check, so the button state also fits the text after a trim
        // rewrites it.
        okButton.setEnabled(editText.getText().length() > 0);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setEnabled(editText.getText().length() > 0);
        String email = editText.getText().toString();
        // When this watcher is registered on editText, setText re-enters it, so isOverLimit must
        // be false for the text trimToSjisLength returns or the rewrite repeats.
        if (activity.isOverLimit(email)) {
            String emailUP = activity.trimToSjisLength(email);
            editText.setText(emailUP);
            // Puts the cursor at the end of the shortened text, because setText does not keep the
            // earlier selection.
            editText.setSelection(editText.getText().length());
        }
    }
}
