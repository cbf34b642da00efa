package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;

/**
 * The Class ConfirmRoamingDismissListener collapsed from parent
 * OnDismissListener Call backs dismiss events.
 * 
 */
class ConfirmRoamingDismissListener implements DialogInterface.OnDismissListener {

    /** The service. */
    final NewMailArrivePopWindowService service;

    /**
     * Instantiates a new confirm roaming dismiss listener.
     * 
     * @param target
     *            the service
     */
    ConfirmRoamingDismissListener(NewMailArrivePopWindowService target) {
        service = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        service.shownDialogs.remove(service.mConfirmRoamingDialog);
        service.finishIfNeed();
    }
}
