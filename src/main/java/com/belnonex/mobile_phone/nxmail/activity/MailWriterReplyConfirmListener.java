package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;

class MailWriterReplyConfirmListener implements DialogInterface.OnClickListener {
    MailWriterReplyConfirmListener(MailWriterActivity mailWriterActivity, CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only ever stores true; leaving the box unchecked keeps whatever value is already
        // stored.
        if (this.checkBox.isChecked()) {
            SettingsStore.setBoolean("replyreference_htmlconfirm", true);
        }
    }

    final CheckBox checkBox;
}
