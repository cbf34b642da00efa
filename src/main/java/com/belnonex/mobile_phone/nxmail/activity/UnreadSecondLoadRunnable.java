package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Message;

/**
 * Asks the detail activity's load handler to load the last page ("load" 2).
 */
class UnreadSecondLoadRunnable implements Runnable {
    final MailDetailActivity activity;

    UnreadSecondLoadRunnable(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("load", 2);
        message.setData(bundle);
        activity.mLoadHandler.sendMessage(message);
    }
}
