/*
 * Handles a click that leaves the mail list for the folder grid. It starts the folders activity
 * and finishes the list activity, then clears the list's leftover state: the cached-data dialog,
 * the check and append flags, scrolling and select mode.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.List;

class BackToFoldersClickListener implements View.OnClickListener
{
    BackToFoldersClickListener(MailListActivity mailListActivity)
    {
        activity = mailListActivity;
    }

    public void onClick(View v)
    {
        Intent intent = FoldersNavigationGridViewActivity
                .createIntent(activity);
        activity.startActivity(intent);
        activity.finish();
        if (activity.cachedData != null && activity.cachedData.isShowing())
        {
            activity.cachedData.dismiss();
        }
        activity.inCheckMode = false;
        activity.isAppending = false;
        if (activity.scrollLayout != null)
        {
            activity.scrollLayout.scrollEnabled = false;
        }
        activity.setSelectMode(false);
        // The static message list is shared, so it is emptied here to keep the next list screen
        // from seeing these messages; a null list is skipped.
        List messageList = MailCommonUtil.messageList;
        if (messageList != null)
        {
            messageList.clear();
        }
    }

    final MailListActivity activity;
}
