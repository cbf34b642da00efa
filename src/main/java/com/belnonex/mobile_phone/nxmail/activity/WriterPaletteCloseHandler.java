/*
 * Handler that closes a writer chip view chosen by the message's arg2: 11 dismisses the cc view,
 * 12 sets actionDone and then dismisses the bcc view, and any other value does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

class WriterPaletteCloseHandler extends Handler {
    final MailWriterActivity activity;

    WriterPaletteCloseHandler(final MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.arg2) {
            case 11: {
                this.activity.ccChipView.dismiss();
                break;
            }
            case 12: {
                this.activity.actionDone = true;
                this.activity.bccChipView.dismiss();
                break;
            }
        }
    }
}
