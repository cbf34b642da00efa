/*
 * On dialog confirm, reads the EditText's current text and saves it through a new
 * MailDetailTemplateSaver, passing the activity for both of the first two arguments.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SendTextClickListener implements DialogInterface.OnClickListener {
    final MailDetailActivity activity;
    final EditText text;

    SendTextClickListener(MailDetailActivity mailDetailActivity, EditText editText) {
        this.activity = mailDetailActivity;
        this.text = editText;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        MailDetailActivity mailDetailActivity = this.activity;
        new MailDetailTemplateSaver(mailDetailActivity, mailDetailActivity, this.text.getText().toString()).save();
    }
}
