/*
 * Asks the input method manager to show the soft keyboard for the view that holds focus in the
 * owner's activity, as an implicit request that the system may decline.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputRunnable implements Runnable {
    final SmsWriterHandler owner;

    ShowSoftInputRunnable(SmsWriterHandler parent) {
        this.owner = parent;
    }

    @Override // java.lang.Runnable
    public void run() {
        InputMethodManager imm = (InputMethodManager) this.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.owner.activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }
}
