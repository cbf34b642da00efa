/*
 * Dialog button listener that closes the signature settings screen by finishing the activity,
 * whichever button was pressed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class SignSetDialogClickListener implements DialogInterface.OnClickListener
{
    final SignSetActivity activity;

    SignSetDialogClickListener(SignSetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
