/*
 * When the dialog is dismissed, the MainDispatchActivity sets up its backup paths and then opens
 * its initial screen, in that order.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SmsNotSupportCancelListener implements android.content.DialogInterface.OnDismissListener{
    final MainDispatchActivity activity;

    SmsNotSupportCancelListener(MainDispatchActivity main)
    {
        super();
        activity = main;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        activity.setupBackupPaths();
        activity.openInitialScreen();
    }
}
