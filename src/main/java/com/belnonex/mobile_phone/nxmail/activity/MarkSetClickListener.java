/*
 * Confirm handler of the mark name dialog. The trimmed text is shown on the selected mark
 * preference's label and stored as its title. The dialog is then removed through the activity's
 * dialog id and dismissed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class MarkSetClickListener implements DialogInterface.OnClickListener {
    final MailMarkSetActivity activity;
    final EditText editText;

    MarkSetClickListener(MailMarkSetActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming turns a name of only spaces into an empty title.
        String markName = this.editText.getText().toString().trim();
        activity.selectedMarkPreference.getLabelView().setText(markName);
        activity.selectedMarkPreference.setMarkTitle(markName);
        activity.removeDialog(activity.dialogId);
        activity.markDialog.dismiss();
    }
}
