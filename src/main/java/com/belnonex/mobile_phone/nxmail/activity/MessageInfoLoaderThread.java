/*
 * Background thread that loads the folder list from MailDataManager into activity.accounts, then
 * sends a what=18 message to the handler it was given.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

class MessageInfoLoaderThread extends Thread {
    final MailListActivity activity;
    public Handler handler;

    public MessageInfoLoaderThread(MailListActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            activity.accounts = MailDataManager.getInstance().getFolderList(activity);
        } catch (Exception e) {
            Log.e("MailListActivity", "Fail to  getMessageInfo");
        }
        Message message = new Message();
        message.what = 18;
        handler.sendMessage(message);
    }
}
