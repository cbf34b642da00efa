/*
 * Forwards incoming-mail events to the folder navigation activity. A received message refreshes
 * its unread mail count, and an unread-count change refreshes the Exchange folder's unread count.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.receiver.IncomingMsgListener;

class BrokerEventAdapter implements IncomingMsgListener
{
    final FoldersNavigationBaseViewActivity activity;

    BrokerEventAdapter(FoldersNavigationBaseViewActivity activityValue)
    {
        super();
        activity = activityValue;
    }
    
    @Override
    public void onMessageReceived()
    {
        activity.updateUnreadMailCount();
    }
    
    @Override
    public void onUnreadCountChanged()
    {
        activity.updateExchangeFolderUnreadCount();
    }
}
