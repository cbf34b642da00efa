/*
 * Clears ContactLookupCache when the watched content changes, but skips the clear while a separate
 * notify handler still has a message with what value 0 queued.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.database.ContentObserver;
import android.os.Handler;

import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;

/**
 * Observer that clears ContactLookupCache's caches when the watched content changes.
 */
class MailChangeObserver extends ContentObserver {

    /**
     * Only checked for pending what-0 messages; it is never posted to here.
     */
    final Handler notifyHandler;

    /**
     * @param handler
     */
    MailChangeObserver(final Handler handler, final Handler notifyHandler) {
        super(handler);
        this.notifyHandler = notifyHandler;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);

        // A queued what-0 message on notifyHandler suppresses this clear, so a burst of changes
        // arriving while that message is pending clears nothing.
        if (notifyHandler.hasMessages(0)) {
            return;
        }

        ContactLookupCache.clearCaches();
    }
}
