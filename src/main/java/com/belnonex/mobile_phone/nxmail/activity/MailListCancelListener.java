/*
 * Clears the mail list activity's isAnimating flag when any button of its dialog is clicked; the
 * button index is ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListCancelListener
        implements DialogInterface.OnClickListener
{
    /**
     *メールリスト
     */
    final MailListActivity activity;
    
    MailListCancelListener(MailListActivity mailListActivity)
    {
        super();
        activity = mailListActivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        activity.isAnimating = false;
    }
}
