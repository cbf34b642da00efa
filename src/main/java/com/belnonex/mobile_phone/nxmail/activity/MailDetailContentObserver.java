/*
 * Reloads the mail detail screen when content changes, but only when onChange reports selfChange
 * as true.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.database.ContentObserver;
import android.os.Handler;

final class MailDetailContentObserver extends ContentObserver {
    final MailDetailActivity activity;

    public MailDetailContentObserver(MailDetailActivity mailDetailActivity, Handler handler) {
        super(handler);
        this.activity = mailDetailActivity;
    }

    public void onChange(boolean selfChange) {
        if (selfChange) {
            // The flag is set before init is called, so init sees mFirstInit as true.
            this.activity.mFirstInit = true;
            this.activity.init();
        }
    }
}
