/*
 * Click listener that closes the mail writer preview by finishing the activity passed at
 * construction.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailWriterPreviewCloseListener implements View.OnClickListener
{
    final MailWriterPreviewActivity activity;

    MailWriterPreviewCloseListener(MailWriterPreviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
