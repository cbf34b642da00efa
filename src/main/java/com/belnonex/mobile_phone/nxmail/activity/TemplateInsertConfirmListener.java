package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * OK of the "insert template" question: opens the template screen.
 */
class TemplateInsertConfirmListener implements DialogInterface.OnClickListener {
    final MailWriterActivity activity;

    TemplateInsertConfirmListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MailWriterActivity.startTemplateSetting(activity);
    }
}
