package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;

/**
 * The Class MailFullDismissListener collapsed from parent
 * OnDismissListener Call backs dismiss events.
 * 
 */
class MailFullDismissListener implements DialogInterface.OnDismissListener {

    /** The service. */
    final NewMailArrivePopWindowService service;

    /**
     * Instantiates a new mail full dismiss listener.
     * 
     * @param target
     *            the service
     */
    MailFullDismissListener(NewMailArrivePopWindowService target) {
        service = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog is removed first so that finishIfNeed sees the shown dialogs without this
        // one.
        service.shownDialogs.remove(service.mMailFullDialog);
        service.finishIfNeed();
    }
}
