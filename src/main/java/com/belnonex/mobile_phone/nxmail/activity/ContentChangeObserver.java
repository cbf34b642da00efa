/*
 * Content observer that clears the contact lookup caches when observed content changes, unless the
 * given handler still has a pending message with what 0.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.database.ContentObserver;
import android.os.Handler;

import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;

class ContentChangeObserver extends ContentObserver
{
    final Handler handler;
    
    /**
     * theHandler is where change callbacks are delivered; handler is only checked for queued
     * messages.
     */
    ContentChangeObserver(final MailListActivity activity, final Handler theHandler, final Handler handler) {
        super(theHandler);
        this.handler = handler;
    }
    
    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        if (!this.handler.hasMessages(0)) {
            ContactLookupCache.clearCaches();
        }
    }
}
