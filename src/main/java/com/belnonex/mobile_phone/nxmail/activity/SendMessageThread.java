/*
 * On its own thread, sends a Message whose what is 24 to the MailListActivity's handler; the
 * listener argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

class SendMessageThread extends Thread {

    private final MailListActivity activity;

    SendMessageThread(final MailListActivity activity,
                                        final BackToFoldersClickListener listener) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 24;
        activity.handler.sendMessage(msg);
    }
}
