/*
 * Click listener that opens the mail list screen from the folder grid activity, using the intent
 * built by MailActivityEmail; the grid item listener argument is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.email2.ui.MailActivityEmail;

class MailListButtonListener implements View.OnClickListener
{
    MailListButtonListener(FoldersNavigationGridViewActivity activity,
            FoldersGridItemClickListener gridItemClickListener)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        Intent intent = MailActivityEmail.actionViewMailListIntent(activity);
        activity.startActivity(intent);
    }
    
    final FoldersNavigationGridViewActivity activity;
    
}
