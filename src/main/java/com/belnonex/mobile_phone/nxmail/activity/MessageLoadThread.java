/*
 * Loads the message list for the mail list's current screen on a background thread and posts it to
 * a Handler as message 13. Depending on the screen type it asks MailDataManager for messages by
 * state or by folder. When a folder-mode search keyword is set, it instead filters
 * MailCommonUtil.accountList down to the given account ids. If hasNewArrivals reports new mail and
 * notifications are off, the list is also applied to the activity directly.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.ArrayList;
import java.util.List;

class MessageLoadThread extends Thread {

    final MailListActivity activity;
    /**
     * Accounts whose messages are loaded; an empty array skips every query and yields an empty
     * list.
     */
    private long accountIds[];
    public Handler handler;
    /**
     * Requested fetch size, used only when 99 or fewer mails are unread and then raised to at
     * least 100.
     */
    private int limit;

    public MessageLoadThread(MailListActivity mailListActivity, Handler handler, long ids[], int count)
    {
        super();
        activity = mailListActivity;
        this.handler = handler;
        accountIds = ids;
        limit = count;
    }

    @Override
    public void run()
    {
        List list = null;
        try
        {
            MailListAdapter2 adapter = activity.getAdapterAt(activity.scrollLayout.currentScreen);
            // The adapter is given the account ids before any query runs; without an adapter or
            // any ids nothing is fetched.
            if(adapter != null && accountIds.length > 0)
            {
                adapter.setAccountIds(accountIds);
                // The database is queried unless this is folder mode with a non-empty search
                // keyword; a null or empty keyword counts as no search.
                if(!activity.isFolderMode || activity.searchKeyword == null || "".equals(activity.searchKeyword))
                {
                    int i = MailCommonUtil.unreadCount;
                    // Screen type 0 queries by the screen's state; any other type queries by the
                    // screen's folder id, sorted with SortInfo(0, 1).
                    if(activity.mailList.get(activity.scrollLayout.currentScreen).getType() == 0)
                    {
                        // With more than 99 unread, the fetch size rounds up to the next hundred
                        // above the count: 250 unread gives (250/100+1)*100 = 300, and 300 unread
                        // gives 400.
                        if(i > 99)
                        {
                            list = MailDataManager.getInstance().getMessagesByAccountIds(activity, activity.mailList.get(activity.scrollLayout.currentScreen).getState(), 1, (i / 100 + 1) * 100, accountIds);
                        } else
                        {
                            int fetchCount = limit;
                            // Otherwise limit is used with a floor of 100, so a limit of 40
                            // fetches 100 and a limit of 150 fetches 150.
                            if(fetchCount < 100)
                                fetchCount = 100;
                            list = MailDataManager.getInstance().getMessagesByAccountIds(activity, activity.mailList.get(activity.scrollLayout.currentScreen).getState(), 1, fetchCount, accountIds);
                        }
                    } else
                    {
                        SortInfo sortinfo = new SortInfo(0, 1);
                        if(i > 99)
                        {
                            list = MailDataManager.getInstance().getMessageListInFolders(activity, activity.mailList.get(activity.scrollLayout.currentScreen).getId(), false, false, 1, (i / 100 + 1) * 100, sortinfo, accountIds);
                        } else
                        {
                            int fetchCount = limit;
                            if(fetchCount < 100)
                                fetchCount = 100;
                            list = MailDataManager.getInstance().getMessageListInFolders(activity, activity.mailList.get(activity.scrollLayout.currentScreen).getId(), false, false, 1, fetchCount, sortinfo, accountIds);
                        }
                    }
                } else
                {
                    list = new ArrayList();
                    List results = MailCommonUtil.accountList;
                    if(results != null)
                    {
                        // Each cached message is compared with every account id and kept when its
                        // account matches; a null cache leaves the list empty.
                        for(int index = 0; index < results.size(); index++)
                        {
                            for(int idIndex = 0; idIndex < accountIds.length; idIndex++)
                                if(((MessageInfo)results.get(index)).getAccountId() == accountIds[idIndex])
                                    list.add(results.get(index));

                        }

                    }
                }
            } else
            {
                list = new ArrayList();
            }
            try
            {
                // Exceptions from this direct apply are caught separately, so the loaded list
                // still reaches the handler below.
                if(MailListActivity.hasNewArrivals(list) && !NotificationCommonUtils.notificationsEnabled)
                    activity.applyMessageList(list);
            }
            catch(Exception exception)
            {
                Log.e("MailListActivity", "Fail to  getMessageInfo");
                exception.printStackTrace();
            }
        }
        catch(Exception exception)
        {
            // A failed load drops the list, so the handler receives a null obj.
            list = null;
            Log.e("MailListActivity", "Fail to  getMessageInfo");
            exception.printStackTrace();
        }
        // For screens in state 2, removeSendingMails is applied to the list before it is posted.
        if(activity.mailList.get(activity.scrollLayout.currentScreen).getState() == 2)
            MailDataManager.getInstance().removeSendingMails(list);
        // If the thread has been interrupted by this point, nothing is posted.
        if(!isInterrupted())
        {
            Message message = new Message();
            // An empty list and a null list are both sent as a null obj.
            if(list != null && list.size() > 0)
                message.obj = list;
            else
                message.obj = null;
            message.what = 13;
            handler.sendMessage(message);
        }
    }
}
