/*
 * On click, starts the mail list screen with the Intent from
 * MailActivityEmail.actionViewMailListIntent. Only the activity is kept; the item click listener
 * argument is ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.email2.ui.MailActivityEmail;

class OpenMailListClickListener implements View.OnClickListener {
    final FoldersNavigationListViewActivity activity;

    OpenMailListClickListener(FoldersNavigationListViewActivity folderListViewActivity, FoldersNavigationItemClickListener folderItemClickListener) {
        this.activity = folderListViewActivity;
    }

    public void onClick(View view) {
        Intent actionViewMailListIntent = MailActivityEmail.actionViewMailListIntent(this.activity);
        this.activity.startActivity(actionViewMailListIntent);
    }
}
