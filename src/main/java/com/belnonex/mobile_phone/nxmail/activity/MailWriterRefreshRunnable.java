package com.belnonex.mobile_phone.nxmail.activity;

/**
 * Runs setComposeButtonsEnabled with true whenever this is posted.
 */
class MailWriterRefreshRunnable implements Runnable {

    final MailWriterActivity activity;

    MailWriterRefreshRunnable(MailWriterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setComposeButtonsEnabled(true);
    }
}
