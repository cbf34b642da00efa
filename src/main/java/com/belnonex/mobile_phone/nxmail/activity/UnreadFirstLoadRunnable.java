package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Message;

/**
 * Asks the detail activity's load handler to load the first page ("load" 0).
 */
class UnreadFirstLoadRunnable implements Runnable {
    final MailDetailActivity activity;

    UnreadFirstLoadRunnable(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("load", 0);
        message.setData(bundle);
        activity.mLoadHandler.sendMessage(message);
    }
}
