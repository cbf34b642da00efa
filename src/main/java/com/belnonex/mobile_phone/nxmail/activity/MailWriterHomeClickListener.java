package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * メールライター
 */
class MailWriterHomeClickListener
        implements android.view.View.OnClickListener
{

    final MailWriterActivity activity;
    /**
     * MailWriterHomeClickListener
     * @param activity
     *            メールライター
     */
    MailWriterHomeClickListener(MailWriterActivity activity)
    {
        super();
        this.activity = activity;
    }
    /**
     *@param v
     *            view
     */
    @Override
    public void onClick(View v)
    {
        // The action bar's home button: marked as a home press, so a writer opened by a share
        // goes on to the folder screen when it finishes; then it leaves as the back key does.
        activity.homePressed = true;
        activity.onBackPressed();
    }
}
