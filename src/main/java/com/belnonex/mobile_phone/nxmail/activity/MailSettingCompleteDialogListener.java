/*
 * Cancels the dialog when any of its buttons is clicked; the account-complete activity passed to
 * the constructor is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailSettingCompleteDialogListener implements android.content.DialogInterface.OnClickListener
{
    MailSettingCompleteDialogListener(MailSettingAccountCompleteActivity mailSettingAccountCompleteActivity)
    {
        super();
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.cancel();
    }
}
