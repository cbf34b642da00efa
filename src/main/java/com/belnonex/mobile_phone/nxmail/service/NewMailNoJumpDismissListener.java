package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

/**
 * The Class NewMailNoJumpDismissListener collapsed from parent
 * OnDismissListener Call backs all dismiss events and send a broadcast to
 * registrants when listener is dismissed.
 * 
 */
class NewMailNoJumpDismissListener implements DialogInterface.OnDismissListener {

    /** The service. */
    final NewMailArrivePopWindowService service;

    /**
     * Instantiates a new new mail no jump dismiss listener.
     * 
     * @param target
     *            the service
     */
    NewMailNoJumpDismissListener(NewMailArrivePopWindowService target) {
        service = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        service
                .shownDialogs.remove(service.mNewMailNotifyNoJumpDialog);
        NotificationCommonUtils.notificationsEnabled = false;
        // Unlike the plain new-mail dialog, dismissing this one also broadcasts the receive-end
        // action. Receivers must filter on exactly this action string.
        Intent ri = new Intent("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END");
        service.sendBroadcast(ri);
        NewMailArrivePopWindowService.isNewMailArriveDialogHasDissmissed = true;
        service.finishIfNeed();
    }
}
