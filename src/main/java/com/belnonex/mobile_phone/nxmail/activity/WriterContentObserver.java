/*
 * Reacts only to self-change notifications on the writer, and does nothing on first launch. In
 * compose mode 1 or 2 it may show the recipient lists again and always rebuilds the sender row.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;

final class WriterContentObserver extends ContentObserver {

    final MailWriterActivity activity;

    public WriterContentObserver(MailWriterActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (selfChange) {
            if (activity.isFirstLaunch) {
                return;
            }
            if (activity.composeMode == 1
                    || activity.composeMode == 2) {
                // The recipient lists are shown again only while a save is in progress and the
                // bottom bar is visible.
                if (activity.isSaveInProgress && activity.bottomBar.getVisibility() == View.VISIBLE) {
                    activity.showRecipientLists(Boolean.valueOf(activity.isSaveInProgress));
                }
                // The sender row is rebuilt, as the writer does when it comes back.
                activity.addressLayout2.removeAllViews();
                activity.addSenderItem();
            }
        }
    }
}
