/*
 * Computes the summary for one position with ScrollLayout.loadMessageSummary on a background
 * thread. It posts the summary as a what=3 message with the position in arg1, and a failure is
 * sent as an empty string.
 */
package com.belnonex.mobile_phone.nxmail.layout;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MessageSummaryLoader extends Thread {
    final ScrollLayout layout;
    private int position;
    public Handler replyHandler;

    public MessageSummaryLoader(ScrollLayout layout, Handler reply, int position) {
        this.layout = layout;
        this.replyHandler = reply;
        this.position = position;
    }

    @Override
    public void run() {
        // Starting with an empty string means a failed load still posts a String, which the
        // handler shows as an empty title.
        String data = "";
        try {
            data = ScrollLayout.loadMessageSummary(layout, this.position);
        } catch (Exception e) {
            Log.e("AcmeMail", "Fail to  getMessageInfo");
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.obj = data;
        msg.what = 3;
        msg.arg1 = this.position;
        this.replyHandler.sendMessage(msg);
    }
}
