/*
 * Shows the mail detail loading dialog only while isInitComplete is false, checking the flag and
 * showing the dialog inside one synchronized block on mLockForLoadMailWait.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class LoadingDialogRunnable implements Runnable {
    LoadingDialogRunnable(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized(this.activity.mLockForLoadMailWait) {
            if(!this.activity.isInitComplete) {
                this.activity.showLoadingDialog();
            }

        }
    }

    final MailDetailActivity activity;
}
