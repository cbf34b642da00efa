package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;

/**
 * Counts unread messages for each folder in the background and reports each count as soon as it is
 * found.
 */
class FoldersNavigationSortTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        FolderItem2[] folders = (FolderItem2[]) params;
        MailDataManager mailManager = MailDataManager.getInstance();
        // Cancellation is checked before each folder, so counts already published stay as
        // reported.
        for (int i = 0; i < folders.length && !isCancelled(); i++) {
            FolderItem2 folderItems = folders[i];
            int count = 0;
            // Type 1 folders use the cancellable query with the activity's cancellationSignal and
            // this task's SortInfo.
            if (folderItems.getType() == 1) {
                count = mailManager.getUnreadMessageCountCancellable(this.context, folderItems.getId(), false, false, 1, 0,
                        this.sortInfo, this.activity.cancellationSignal);
            } else {
                int kind = folderItems.getKind();
                // Kind 16 pauses 50 ms and then takes the SMS unread count. An interrupt is only
                // logged, and the count still runs.
                if (kind == 16) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count = SmsContactResolver.getSmsUnreadCount(this.context);
                } else if (kind == 1 || kind == 2 || kind == 12 || kind == 4) {
                    count = 0;
                } else {
                    count = mailManager.getFolderUnreadCount(this.context, folderItems.getKind());
                }
            }
            // Progress is {index, count}; e.g. {3, 7} means folders[3] has 7 unread.
            publishProgress(new Integer[]{i, count});
        }
        // Cleared after the loop, whether it ran to the end or stopped on cancellation.
        this.activity.cancellationSignal = null;
        return null;
    }

    final FoldersNavigationBaseViewActivity activity;
    private Context context = null;
    private SortInfo sortInfo = null;

    @Override
    protected void onProgressUpdate(Object[] progress) {
        Integer[] values = (Integer[]) progress;
        this.activity.folderAdapter.setUnreadCount(values[0].intValue(), values[1].intValue());
    }

    FoldersNavigationSortTask(FoldersNavigationBaseViewActivity foldersNavigationBaseViewActivity, Context context, FoldersUnreadCallback foldersUnreadCallback) {
        this.activity = foldersNavigationBaseViewActivity;
        this.context = context;
        this.sortInfo = new SortInfo(0, 1);
    }
}
