/*
 * Handles the three buttons of the auto-study banner in MailListActivity. auto_cancel only removes
 * the banner, and auto_close also turns folder auto-study off in SettingsStore. auto_ok saves a
 * filter through MailDataManager from the account id, message ids, flag ids, folder name and
 * filter given at construction. Removing the banner always both empties bannerLayout and clears
 * autoStudyView. The View passed to the constructor is not kept.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class MailListActionClickListener implements View.OnClickListener {
    MailListActionClickListener(MailListActivity activity, long accountId, long[] messageIds, long[] flagIds, String folderName, String filter, View view) {
        this.activity = activity;
        this.accountId = accountId;
        this.flagIds = flagIds;
        this.messageIds = messageIds;
        this.folderName = folderName;
        this.filter = filter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int result;
        if(id != R.id.auto_cancel) {
            if(id != R.id.auto_close) {
                if(id == R.id.auto_ok) {
                    result = MailDataManager.getInstance().saveFilter(this.activity, this.accountId, this.messageIds, this.flagIds, this.folderName, this.filter);
                    // A saveFilter result of 2 shows the condition-maximum toast and leaves the
                    // banner in place; any other result removes it.
                    if(result == 2) {
                        MailUtil.showShortToastRes(this.activity.getApplicationContext(), R.string.folder_edit_condition_max);
                    } else {
                        this.activity.bannerLayout.removeAllViews();
                        this.activity.autoStudyView = null;
                    }
                }
            } else {
                SettingsStore.setFolderAutoStudy(false);
                this.activity.bannerLayout.removeAllViews();
                this.activity.autoStudyView = null;
            }
        } else {
            this.activity.bannerLayout.removeAllViews();
            this.activity.autoStudyView = null;
        }

    }

    long accountId;
    long[] flagIds;
    String folderName;
    String filter;
    long[] messageIds;
    final MailListActivity activity;
}
