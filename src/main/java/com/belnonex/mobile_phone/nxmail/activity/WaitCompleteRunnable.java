/*
 * After the wait ends, removes the selected folder from the folder adapter and sets SMS condition
 * mode 1 when no SMS condition filter exists. It then refreshes the unread mail count and
 * dismisses the activity's dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class WaitCompleteRunnable implements Runnable {

    final WaitForSignalThread thread;

    WaitCompleteRunnable(WaitForSignalThread waitforsignalthread)
    {
        super();
        thread = waitforsignalthread;
    }

    @Override
    public void run()
    {
        FoldersNavigationBaseViewActivity activity = thread.activity;
        activity.folderAdapter.removeItem(activity.selectedFolder, true);
        if(!MailUtil.hasSmsConditionFilter(thread.activity))
            MailUtil.setSmsConditionMode(thread.activity, 1);
        thread.activity.updateUnreadMailCount();
        thread.activity.dialog.dismiss();
    }
}
