/*
 * Re-enables the reply, reply-all or re-edit image button when a message names one of them.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;

class ReplyButtonHandler extends Handler {
    final MailDetailActivity activity;

    ReplyButtonHandler(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // The data bundle must hold a non-null "msg" string, because equals is called on it.
        // "Right", "Left" and any unknown value change nothing.
        String string = message.getData().getString("msg");
        if (!string.equals("Right") && !string.equals("Left")) {
            if (string.equals("reply")) {
                this.activity.mReplyImageView.setEnabled(true);
            } else if (string.equals("replyall")) {
                this.activity.mReplyAllImageView.setEnabled(true);
            } else if (string.equals("reEdit")) {
                this.activity.mReEditImageView.setEnabled(true);
            }
        }
    }
}
