/*
 * Shows the check-failed dialog for the stored position on the activity held by the owning
 * callback, once this runnable is run.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class DelayedSettingRunnable implements Runnable {

    final MailAutoSettingSendCallback owner;
    final int position;

    DelayedSettingRunnable(MailAutoSettingSendCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        MailAutoSettingSendActivity.showCheckFailedDialog(owner.activity, position);
    }
}
