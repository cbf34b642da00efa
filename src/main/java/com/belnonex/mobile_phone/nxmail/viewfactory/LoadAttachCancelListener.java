package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.DialogInterface;

/**
 * The getting-attachments progress was cancelled (Cancel or Back, whose work is done there):
 * the factory no longer holds it.
 */
class LoadAttachCancelListener implements DialogInterface.OnCancelListener {
    final MailDetailViewFactory factory;

    LoadAttachCancelListener(MailDetailViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (MailDetailViewFactory.mProgressDialog == dialog) {
            MailDetailViewFactory.mProgressDialog = null;
        }
    }
}
