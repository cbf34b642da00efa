package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Bundle;
import android.os.Message;

/**
 * Sends "reEdit" to the detail activity's button handler, which enables the re-edit button again.
 */
class ReEditEnableRunnable implements Runnable {
    final MailDetailActionListener listener;

    ReEditEnableRunnable(MailDetailActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg", "reEdit");
        message.setData(bundle);
        listener.activity.mMailDetailHandler.sendMessage(message);
    }
}
