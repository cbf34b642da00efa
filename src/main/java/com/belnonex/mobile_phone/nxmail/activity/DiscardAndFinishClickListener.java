package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import android.content.DialogInterface;

class DiscardAndFinishClickListener implements DialogInterface.OnClickListener {

    final MailWriterActivity activity;

    DiscardAndFinishClickListener(MailWriterActivity t) {
        activity = t;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Both flags are set before the editor task is cancelled and the screen finishes.
        activity.autoSendDone = true;
        activity.finishRequested = true;
        MailCore.cancelTask();
        activity.finish();

    }
}
