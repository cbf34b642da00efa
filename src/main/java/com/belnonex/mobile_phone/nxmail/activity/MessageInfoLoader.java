/*
 * Loads info for one message on a background thread and posts it to the given handler. The handler
 * then applies it on its own thread.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MessageInfoLoader extends Thread {
    private int messageIndex = 0;
    final MailListActivity activity;

    public Handler handler;

    public MessageInfoLoader(MailListActivity activity, Handler handler, int index) {
        this.activity = activity;
        this.handler = handler;
        this.messageIndex = index;
    }

    public void run() {
        // Stays an empty string if getMessageInfo throws, so the handler always receives a
        // message.
        Object messageInfo = "";
        try {
            messageInfo = MailListActivity.getMessageInfo(this.activity, this.messageIndex);
        } catch (Exception e) {
            Log.e("MailListActivity", "Fail to  getMessageInfo");
        }
        Message message = new Message();
        message.obj = messageInfo;
        message.what = 14;
        // arg1 carries the index so the handler can match the result to its row.
        message.arg1 = this.messageIndex;
        this.handler.sendMessage(message);
    }
}
