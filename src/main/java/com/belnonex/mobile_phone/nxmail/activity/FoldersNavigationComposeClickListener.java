package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.belnonex.mobile_phone.mail.compose.ComposeActivity;

/**
 * New-message chooser: index 0 opens mail compose and index 1 opens MailWriterActivity. Any other
 * index does nothing.
 */
class FoldersNavigationComposeClickListener implements DialogInterface.OnClickListener {
    FoldersNavigationComposeClickListener(FoldersNavigationBaseViewActivity foldersNavigationBaseViewActivity) {
        this.activity = foldersNavigationBaseViewActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != 0) {
            if (which == 1) {
                Intent smsIntent = new Intent(this.activity, MailWriterActivity.class);
                // setFlags replaces any flags already on the intent.
                smsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.activity.startActivity(smsIntent);
                return;
            }
            return;
        }
        Intent intent = ComposeActivity.actionComposeIntent(this.activity);
        this.activity.startActivity(intent);
    }

    final FoldersNavigationBaseViewActivity activity;
}
