/*
 * When run, asks MailWriterActivity to sync folders, unless the activity's isDraftSaved flag is
 * already set at that moment.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class MailWriterDelayedRunnable implements Runnable {
    final MailWriterActivity activity;

    MailWriterDelayedRunnable(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    public void run() {
        if (!this.activity.isDraftSaved) {
            MailWriterActivity.requestFolderSync(this.activity);
        }
    }
}
