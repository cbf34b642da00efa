/*
 * Dialog click listener that does nothing on click; the constructor argument is not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class CheckIntervalCancelListener implements DialogInterface.OnClickListener
{
    CheckIntervalCancelListener(final AccountSelectClickListener n) {
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
