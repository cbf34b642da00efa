/*
 * Gives focus back to the view stored in previousFocusedView and then clears that field, so
 * another run does nothing until a new view is stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

class FocusRequestRunnable implements Runnable {
    final MailWriterActivity activity;

    FocusRequestRunnable(MailWriterActivity mailWriterActivity) {
        this.activity = mailWriterActivity;
    }

    @Override
    public void run() {
        if (this.activity.previousFocusedView != null) {
            this.activity.previousFocusedView.requestFocus();
            this.activity.previousFocusedView = null;
        }
    }
}
