/*
 * Loads either the SMS list or a mail message list on a worker thread and hands the result to a
 * Handler. The constructor captures which screen to load from the activity's current screen. run
 * picks a fetch size from the shared static unreadCount and maxItems, loads, and sends message 12
 * carrying the list. arg1 carries the captured position and arg2 the request id. Empty or failed
 * loads arrive as a null obj.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.List;

class MailListLoaderThread extends Thread
{
  final MailListActivity activity;
  private int flag;
  private int mailType = 0;
  private int position = 0;
  private int requestId = 0;
  public Handler handler;

  public MailListLoaderThread(MailListActivity activity, Handler handler, int requestId)
  {
    this.activity = activity;
    this.handler = handler;
    // Type, state and position are read once here, so switching screens after construction does
    // not change what this run loads or reports.
    this.flag = this.activity.mailList.get(activity.scrollLayout.currentScreen).getType();
    this.mailType = this.activity.mailList.get(activity.scrollLayout.currentScreen).getState();
    this.position = this.activity.scrollLayout.currentScreen;
    this.requestId = requestId;
  }

  @Override
  public void run()
  {
    List smsList = null;
    List messageList;
    try
    {
      // Type 0 with state 16 is the SMS list
      if ((this.flag == 0) && (this.mailType == 16)) {
        int smsUnreadCount = MailCommonUtil.unreadCount;
        // The condition means unread >= maxItems. The limit then rounds up to the next hundred
        // above the unread count: 250 becomes 300 and 300 becomes 400, so every unread item fits.
        if (smsUnreadCount > MailCommonUtil.maxItems - 1)
        {
          smsUnreadCount = (smsUnreadCount / 100 + 1) * 100;
          smsList = MailDataManager.getInstance().getSmsList(this.activity, 1, smsUnreadCount);
        }
        else
        {
          // Otherwise the shared maxItems is raised to at least 100, and it stays raised for later
          // loads.
          if (MailCommonUtil.maxItems < 100)
            MailCommonUtil.maxItems = 100;
          smsList = MailDataManager.getInstance().getSmsList(this.activity, 1, MailCommonUtil.maxItems);
        }
        // The broadcast names the widget provider class explicitly, so only that receiver gets the
        // SMS update notice.
        Intent broadCast = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_SMS_WIDGET_DATA");
        broadCast.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
        this.activity.sendBroadcast(broadCast);
        Log.v("MailListActivity", "sendBroadcast222:ACTION_UPDATE_SMS_WIDGET_DATA");
        messageList = null;
      }
      else {
        if (this.activity.mailList.get(this.position).getState() == 4) {
          Logger.init(this.activity);
        }
        int mailUnreadCount = MailCommonUtil.unreadCount;
        Log.v("MailListActivity", "position in init:" + Integer.toString(mailUnreadCount));
        Log.v("MailListActivity", "mailCount in init:" + Integer.toString(MailCommonUtil.maxItems));
        // The same rounding as the SMS branch: with maxItems 100, an unread count of 120 loads
        // 200.
        if (mailUnreadCount > MailCommonUtil.maxItems - 1)
        {
          mailUnreadCount = (mailUnreadCount / 100 + 1) * 100;

          messageList = MailListActivity.loadMessageList(this.activity, this.position, 1, mailUnreadCount);
        }
        else if (this.activity.isCreated) {
          MailCommonUtil.maxItems = 25;
          messageList = MailListActivity.loadMessageList(this.activity, this.position, 1, MailCommonUtil.maxItems);
        }
        else
        {
          if (MailCommonUtil.maxItems < 100)
            MailCommonUtil.maxItems = 100;
          messageList = MailListActivity.loadMessageList(this.activity, this.position, 1, MailCommonUtil.maxItems);
        }
        smsList = null;
      }
    }
    catch (Exception e)
    {
      // After any exception messageList is null and smsList keeps whatever was set before the
      // failure. A message is still sent below.
      Log.e("MailListActivity", "Fail to  getMessageInfo");
      messageList = null;
    }
    Message msg2 = new Message();
    // The branch is picked again from the captured flag and state, so an empty list and a failed
    // load both reach the handler as a null obj.
    if ((this.flag == 0) && (this.mailType == 16))
    {
      if ((smsList != null) && (smsList.size() > 0))
        msg2.obj = smsList;
      else
        msg2.obj = null;
    }
    else if ((messageList != null) && (messageList.size() > 0))
      msg2.obj = messageList;
    else {
      msg2.obj = null;
    }
    msg2.what = 12;
    msg2.arg1 = this.position;
    msg2.arg2 = this.requestId;
    // Sent from this worker thread, so the handler processes the result on its own thread.
    this.handler.sendMessage(msg2);
  }
}
