/*
 * Thread that only posts message code 3 to the mail list activity's handler, which then does the
 * work.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

class MailListFinishThread extends Thread {
    final MailListActivity activity;

    MailListFinishThread(MailListActivity activity) {
        this.activity = activity;

    }

    public void run() {
        Message message = new Message();
        message.what = 3;
        activity.handler.sendMessage(message);
    }
}
