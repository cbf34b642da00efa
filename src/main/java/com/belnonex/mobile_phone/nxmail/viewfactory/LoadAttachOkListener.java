package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.DialogInterface;

/**
 * OK on the load-attachment failure alert: closes the alert.
 */
class LoadAttachOkListener implements DialogInterface.OnClickListener {
    final MailDetailViewFactory factory;

    LoadAttachOkListener(MailDetailViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
