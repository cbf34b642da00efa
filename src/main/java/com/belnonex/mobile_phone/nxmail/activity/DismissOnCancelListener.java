/*
 * Dismisses any dialog as soon as it is cancelled; the activity passed to the constructor is not
 * stored or used.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DismissOnCancelListener
    implements android.content.DialogInterface.OnCancelListener {

    DismissOnCancelListener(MailSettingAccountRecieveActivity activity)
    {
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        dialoginterface.dismiss();
    }
}
