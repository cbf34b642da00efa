package com.belnonex.mobile_phone.nxmail.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * The Class ContactsChangeObserver collapsed from parent ContentObserver.
 * Records in the preferences that the contacts have been updated.
 * 
 */
class ContactsChangeObserver extends ContentObserver {
    /** The observer. */
    final MailDistributionObserver observer;

    /**
     * Instantiates a new contacts change observer.
     * 
     * @param target
     *            the observer
     * @param handler
     *            the handler
     */
    ContactsChangeObserver(MailDistributionObserver target, Handler handler) {
        super(handler);
        observer = target;

    }

    @Override
    public void onChange(boolean selfChange) {
        Log.d("MailDistributionObserver", "Change Data");
        super.onChange(selfChange);
        // Only a flag is recorded, not what changed, and repeated changes just set it true again.
        // apply() writes asynchronously, so the handler thread does not wait on storage.
        SharedPreferences prefs = observer.getSharedPreferences(
                "StatusManagementPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("hasUpdateContacts", true);
        edit.apply();
    }
}
