/*
 * Dialog button handler that saves the writer's content as a template named by the text in the
 * input field at click time.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class MailWriterInputDialogListener implements DialogInterface.OnClickListener {


    final MailWriterActivity activity;
    final EditText input;

    MailWriterInputDialogListener(MailWriterActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which) {

        new TemplateSaver(activity, activity, input.getText().toString()).save();
    }
}
