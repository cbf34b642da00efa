package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.DialogInterface;

/**
 * OK on the getting-content error alert: closes the alert.
 */
class LoadContentOkListener implements DialogInterface.OnClickListener {
    final MailDetailViewFactory factory;

    LoadContentOkListener(MailDetailViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
