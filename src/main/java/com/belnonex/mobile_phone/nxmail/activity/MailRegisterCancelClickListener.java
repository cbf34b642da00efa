/*
 * On click, stores type 0 in the activity's result intent. It returns that intent with result code
 * 0, the value of Activity.RESULT_CANCELED, and finishes the activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

class MailRegisterCancelClickListener implements android.view.View.OnClickListener
{
    final MailRegisterAndRemoveActivity activity;

    MailRegisterCancelClickListener(MailRegisterAndRemoveActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.intent.putExtra("type", 0);
        activity.setResult(0, activity.intent);
        activity.finish();
    }
}
