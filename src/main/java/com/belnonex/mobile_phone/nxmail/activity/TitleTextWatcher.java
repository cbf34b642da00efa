/*
 * Keeps a title dialog's positive button enabled only while the title field has text. Titles the
 * activity reports as too long are replaced by the activity's shortened form, with the cursor
 * moved to the end.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.app.AlertDialog;


class TitleTextWatcher implements TextWatcher {

    final MailDetailActivity activity;
    private AlertDialog dialog;
    private EditText editText;

    public TitleTextWatcher(MailDetailActivity activity, AlertDialog alert, EditText titleText) {
        this.activity = activity;
        dialog = alert;
        editText = titleText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // BUTTON1 is the older constant for the positive button; getButton returns null until the
        // dialog has been shown.
        Button buttton = dialog.getButton(DialogInterface.BUTTON1);
        buttton.setEnabled(editText.getText().length() > 0);
        String name = editText.getText().toString();
        if (activity.isTitleLengthOverSize(name)) {
            // Setting the text calls this watcher again, and that pass stops once cutName's result
            // no longer counts as too long.
            editText.setText(activity.cutName(name));
            Editable ed = editText.getText();
            // The cursor is placed after the last character of the shortened text.
            editText.setSelection(ed.length());
        }
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button state is also updated here, so it follows each change before afterTextChanged
        // runs.
        Button button = dialog.getButton(DialogInterface.BUTTON1);
        button.setEnabled(editText.getText().length() > 0);
    }
}
