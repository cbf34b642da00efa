package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.content.DialogInterface;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;

/**
 * Cancel on the getting-content progress: cancels the mail core's work and shows the
 * "canceling" progress until the load reports its end.
 */
class LoadContentCancelListener implements DialogInterface.OnClickListener {
    final MailDetailViewFactory factory;

    LoadContentCancelListener(MailDetailViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            MailCoreFacade.cancelAll(factory.mContext);
        } catch (MailException e) {
            Log.d("MailDetailViewFactory", "loadContent cancelReceiveMessage");
            e.printStackTrace();
        }
        factory.showCancelingLoadContentDialog();
    }
}
