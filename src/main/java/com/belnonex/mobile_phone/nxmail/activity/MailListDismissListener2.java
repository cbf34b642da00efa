package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing; the activity argument is not kept.
 */
class MailListDismissListener2 implements android.content.DialogInterface.OnDismissListener {
    
    MailListDismissListener2(MailListActivity maillistactivity) {
    }
    
    public void onDismiss(DialogInterface dialog) {
    }
}
