/*
 * Re-enables the phone text view of the activity, reached through the owning dismiss listener.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class EnableButtonRunnable implements Runnable {

    final SmsNumberPopupDismissListener owner;

    EnableButtonRunnable(SmsNumberPopupDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.phoneTextView.setEnabled(true);
    }
}
