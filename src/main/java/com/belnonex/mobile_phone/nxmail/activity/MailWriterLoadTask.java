package com.belnonex.mobile_phone.nxmail.activity;

import android.os.AsyncTask;
import android.os.Message;

/**
 * Loads mail info off the UI thread and hands the address array to uiHandler under code 23. The
 * task's own result is always null.
 */
class MailWriterLoadTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        Void[] voidArr = (Void[]) params;
        this.activity.loadMailInfo();
        String[] emailAddresses = MailWriterActivity.getReplyToAddresses(this.activity);
        Message message = new Message();
        message.obj = emailAddresses;
        message.what = 23;
        this.activity.uiHandler.sendMessage(message);
        return null;
    }

    final MailWriterActivity activity;

    MailWriterLoadTask(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }
}
