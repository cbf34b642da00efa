/*
 * Dialog confirm handler that clears the list activity's animating flag and reloads the mail list,
 * passing along whether this is the first load.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListConfirmListener implements
        android.content.DialogInterface.OnClickListener
{
    MailListConfirmListener(MailListActivity mailListActivity)
    {
        activity = mailListActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.isAnimating = false;
        MailListActivity.loadMailList(activity, activity.isFirstLoad);
    }

    final MailListActivity activity;
}
