/*
 * Chooses which compose screen a click opens. When an Exchange account exists, it asks the
 * activity for a chooser dialog if extra filters are present, or else opens the compose screen
 * directly. With no Exchange account it opens the writer activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.mail.compose.ComposeActivity;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class ComposeButtonListener implements View.OnClickListener
{
    ComposeButtonListener(FoldersNavigationBaseViewActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        if (ExchangeUtility.exchangeAccountExists(activity))
        {
            if (MailUtil.hasExtraFilters())
            {
                activity.showMailWriteChooseDialog();
            } else
            {
                Intent intent = ComposeActivity.actionComposeIntent(activity);
                activity.startActivity(intent);
            }
        } else
        {
            Intent i = new Intent(activity, MailWriterActivity.class);
            // REORDER_TO_FRONT brings an existing writer instance forward instead of stacking a
            // new one on top.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(i);
        }
    }
    
    final FoldersNavigationBaseViewActivity activity;
    
}
