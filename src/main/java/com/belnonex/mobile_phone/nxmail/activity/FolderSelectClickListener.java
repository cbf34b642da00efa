/*
 * Click handler that saves the adapter's folders through MailDataManager, collects the ids of
 * folders whose allMessagesFlags entry is true, and returns them as the long[] extra folderIds
 * with result code 169 before finishing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;

// Saves the folder list and returns the ids of the checked folders
class FolderSelectClickListener implements View.OnClickListener
{
    final FolderSettingShowActivity activity;

    FolderSelectClickListener(FolderSettingShowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {

        MailDataManager.getInstance().updateFolders(
        		activity.getApplicationContext(),
        		activity.accountId.longValue(),
        		activity.adapter.getFolders());
        ArrayList<Long> folderList = new ArrayList<Long>();
        ArrayList<Boolean> checkedStatusCollection = activity.adapter.allMessagesFlags;
        // allMessagesFlags is indexed in step with getFolders(), so flag i belongs to folder i.
        // For example, flags [true, false, true] over ids 10, 11, 12 yield folderIds {10, 12}.
        for (int i = 0; i < checkedStatusCollection.size(); i++) {
            if (checkedStatusCollection.get(i).booleanValue()) {
                folderList.add(Long.valueOf(((FolderInfo) activity.adapter.getFolders().get(i)).getId()));
            }
        }

        // The ids are copied into a primitive array because the extra is put as long[]. An empty
        // selection gives a zero-length array.
        long temIds[] = new long[folderList.size()];
        int n = 0;
        for (long item : folderList) {
            temIds[n] = item;
            n++;
        }

        // The launching intent is reused, so its existing extras go back along with folderIds.
        Intent intent = activity.getIntent();
        intent.putExtra("folderIds", temIds);
        activity.setResult(169, intent);
        activity.finish();
    }
}
