package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;

/**
 * The Class CancelReceiveDismissListener collapsed from parent
 * OnDismissListener Call backs dismiss events.
 * 
 */
class CancelReceiveDismissListener implements DialogInterface.OnDismissListener {

    /** The service. */
    final NewMailArrivePopWindowService service;

    /**
     * Instantiates a new cancel receive dismiss listener.
     * 
     * @param target
     *            the service
     */
    CancelReceiveDismissListener(NewMailArrivePopWindowService target) {
        service = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog is removed first so that finishIfNeed sees the shown dialogs without this
        // one.
        service.shownDialogs.remove(
                service.mCancelReceiveDialog);
        service.finishIfNeed();
    }
}
