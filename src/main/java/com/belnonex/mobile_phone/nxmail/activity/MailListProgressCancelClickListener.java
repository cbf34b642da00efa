/*
 * On any click of its dialog button, sets the mail list activity's isScrolling flag. When a mail
 * manager is present, it also calls setFlag(true) on it; the null check lets this run when none is
 * set.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListProgressCancelClickListener implements DialogInterface.OnClickListener
{
    /**
     *メールリスト
     */
    final MailListActivity activity;
    
    MailListProgressCancelClickListener(MailListActivity mailListActivity)
    {
        super();
        activity = mailListActivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.isScrolling = true;
        if (activity.mailManager != null)
            activity.mailManager.setFlag(true);
    }
}
