package com.belnonex.mobile_phone.nxmail.service;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

/**
 * The Class NewMailNotifyDismissListener collapsed from parent
 * OnDismissListener Call backs dismiss events.
 * 
 */
class NewMailNotifyDismissListener implements DialogInterface.OnDismissListener {

    /** The service. */
    final NewMailArrivePopWindowService service;

    /**
     * Instantiates a new new mail notify dismiss listener.
     * 
     * @param target
     *            the service
     */
    NewMailNotifyDismissListener(NewMailArrivePopWindowService target) {
        service = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog is removed, notifications are disabled and the dismissal is recorded in the
        // static flag, all before finishIfNeed reads the state.
        service.shownDialogs.remove(service.mNewMailNotifyDialog);
        NotificationCommonUtils.notificationsEnabled = false;
        NewMailArrivePopWindowService.isNewMailArriveDialogHasDissmissed = true;
        service.finishIfNeed();
    }
}
