/*
 * Dialog button listener that just closes its dialog; the helper passed to the constructor is not
 * kept.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    DismissListener(MailActionHelper helper) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
