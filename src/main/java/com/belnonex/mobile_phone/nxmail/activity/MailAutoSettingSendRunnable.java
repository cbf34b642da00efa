/*
 * Runnable wrapper that starts the SMTP check on the auto setting send activity from whatever
 * thread or handler runs it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class MailAutoSettingSendRunnable implements Runnable {
    final MailAutoSettingSendActivity activity;

    MailAutoSettingSendRunnable(final MailAutoSettingSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MailAutoSettingSendActivity.startSmtpCheck(this.activity);
    }
}
