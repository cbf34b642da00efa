package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Takes no action on click; the constructor argument is ignored.
 */
class NoOpClickListener4 implements DialogInterface.OnClickListener
{
    NoOpClickListener4(final AccountSelectClickListener n) {
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
