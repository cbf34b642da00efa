/*
 * Dismiss listener that does nothing; its constructor takes the list activity but keeps no
 * reference to it.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListNoOpDismissListener implements android.content.DialogInterface.OnDismissListener {
    
    MailListNoOpDismissListener(MailListActivity maillistactivity) {
    }
    
    public void onDismiss(DialogInterface dialog) {
    }
}
