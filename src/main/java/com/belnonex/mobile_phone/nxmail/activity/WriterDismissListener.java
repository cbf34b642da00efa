/*
 * When a mail writer dialog is dismissed and the draft has not been saved, closes the editor in
 * MailCore. A MailException from closing is only printed, so the dismissal goes on.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

class WriterDismissListener implements DialogInterface.OnDismissListener {
    final MailWriterActivity activity;

    WriterDismissListener(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.isDraftSaved) {
            try {
                MailCore.closeEditor();
            } catch (MailException e) {
                e.printStackTrace();
            }
        }
    }
}
