package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterAttachmentSourceClickListener implements DialogInterface.OnClickListener {
    MailWriterAttachmentSourceClickListener(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, then the chosen list index is passed as-is to addAttachment.
        dialog.dismiss();
        activity.addAttachment(which);
    }

    final MailWriterActivity activity;
}
