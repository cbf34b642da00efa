package com.belnonex.mobile_phone.nxmail.activity;

/**
 * Re-enables the SMS writer's toggle button once its delayed post comes due.
 */
class EnableButtonRunnable implements Runnable {

    final PopupDismissListener3 owner;

    EnableButtonRunnable(PopupDismissListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.phoneTextView.setEnabled(true);
    }
}
