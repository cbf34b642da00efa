/*
 * Dialog button listener that does nothing; the listener passed to its constructor is ignored.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    NoOpDialogClickListener(MailAddressClickListener listener) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
