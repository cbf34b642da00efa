package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.DialogInterface;

/**
 * OK on the communication error alert of checkNet: closes the alert.
 */
class CheckNetOkListener implements DialogInterface.OnClickListener {
    final MailDetailViewFactory factory;

    CheckNetOkListener(MailDetailViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
