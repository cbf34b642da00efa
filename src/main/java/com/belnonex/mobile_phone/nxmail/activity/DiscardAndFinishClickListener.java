package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DiscardAndFinishClickListener implements DialogInterface.OnClickListener {

    final MailWriterActivity activity;

    DiscardAndFinishClickListener(MailWriterActivity t) {
        activity = t;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Both flags are set before the draft is discarded and the screen finishes.
        activity.autoSendDone = true;
        activity.finishRequested = true;
        MailWriterActivity.discardDraft(activity);
        activity.finish();

    }
}
