/*
 * Runnable for the mail writer that does nothing when run.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class NoOpRunnable implements Runnable {

    NoOpRunnable(MailWriterActivity t) {
    }

    public void run() {
        // do nothing

    }
}
