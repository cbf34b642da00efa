package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/** @hide */
class MailWriterAttachmentSourceDismissListener implements DialogInterface.OnDismissListener {
    final MailWriterActivity activity;

    MailWriterAttachmentSourceDismissListener(MailWriterActivity mailwriteractivity)
    {
        super();
        activity = mailwriteractivity;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        // Any dismissal, whether by button, back key or cancel, brings the keyboard back in
        // multi-window mode.
        MailWriterActivity.showSoftInputInMultiWindow(activity);
    }
}
