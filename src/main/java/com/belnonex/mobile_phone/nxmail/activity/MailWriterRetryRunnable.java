/*
 * Shows the writer's reservation result dialog with code -4 when constructed with true, and with
 * code -8 otherwise.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class MailWriterRetryRunnable implements Runnable {
    final MailWriterActivity activity;
    /**
     * Fixed at construction, so every run shows the same code.
     */
    final boolean success;
    
    MailWriterRetryRunnable(MailWriterActivity mailwriteractivity, boolean flag) {
        activity = mailwriteractivity;
        success = flag;
    }
    
    @Override
	public void run() {
        if (success) {
            activity.showReservationResultDialog(-4);
        } else {
            activity.showReservationResultDialog(-8);
        }
    }
}
