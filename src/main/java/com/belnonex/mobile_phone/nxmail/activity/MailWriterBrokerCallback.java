/*
 * Receives send-status callbacks from the mail broker for the writer screen. Only type 7 is acted
 * on: the folder range is resolved to a message state, a status notification is posted, and the
 * status and a MailWriterSendState are handed to sendStatusHandler. Status 5 then schedules
 * completion, and status -1 closes the progress dialog and either resends or schedules a refresh;
 * other statuses stop after the handler message. The roaming callback does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchRange;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailConversion;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;
import lib.mail.alarm.util.AlarmScheduler;

class MailWriterBrokerCallback implements MailBrokerListener{
    final MailWriterActivity activity;
    MailWriterBrokerCallback(MailWriterActivity activity){
        this.activity = activity;
    }
    @Override
    public void mailBrokerCallback(int type, int status,
                                   FetchResult result) {
      // -1 stands for no error info; rangeStart, rangeEnd, rangeCount and messageState also stay
      // -1 when the result has no range.
      int errorCode = result.errorInfo != null ? result.errorInfo.getErrorCode() : -1;
      FetchRange range = result.range;
      long rangeStart = -1;
      long rangeEnd = -1;
      long rangeCount = -1;
      int messageState = -1;
      if (range != null) {
        rangeStart = range.rangeStart;
        rangeEnd = range.rangeEnd;
        rangeCount = range.rangeCount;
        int accType = -1;
        // The account type is looked up from lastUid; a MailException leaves it at -1, so neither
        // lookup below runs and -1 is passed to convertTypeCode.
        try {
          accType = MailCoreFacade.getAccountType(activity.getApplicationContext(),
              result.lastUid);
        } catch (MailException e) {
          e.printStackTrace();
        }
        int typeCode = -1;

        try {
          // Account type 0 reads the type from FolderDao, and type 1 from the kind of the folder
          // found by FolderLookup; a missing folder keeps typeCode at -1. A DatabaseException
          // skips the conversion, so messageState stays -1.
          if (accType == 0) {
            typeCode = FolderDao.getFolderType(rangeStart, rangeEnd);
          } else if (accType == 1) {
            Folder folder =FolderLookup.getFolder(rangeStart, rangeEnd);
            if (folder != null) {
              typeCode = folder.kind;
            }
          }
          messageState = MailConversion.convertTypeCode(typeCode);
        } catch (DatabaseException e) {
          Log.e("getMessageState", "error");
          e.printStackTrace();
        }
      }

      if(type == 7) {
        // The status notification goes out before the state is forwarded to sendStatusHandler.
        MailNotificationUtils.notifySendStatus(activity.getApplicationContext(),
                                           status,
                                           errorCode,
                                           result.lastUid,
                                           result.firstUid,
                                           result.lastDate,
                                           result.rangeStart,
                                           result.rangeEnd,
                                           rangeStart,
                                           rangeEnd,
                                           rangeCount,
                                           messageState);
        MailWriterSendState sendState = new MailWriterSendState(
            activity);
        sendState.state = type;
        // Field names are kept as they stand: timeoutMillis takes lastUid, lastUpdate takes
        // firstUid and startTime takes lastDate.
        sendState.timeoutMillis = result.lastUid;
        sendState.lastUpdate = result.firstUid;
        sendState.startTime = result.lastDate;
        sendState.result = result.errorInfo;

        Message message = Message.obtain();
        message.what = status;
        Log.d("MailWriterActivity", "sendOneMessageCallback");
        Log.d("MailWriterActivity", "status is "+ status);
        message.obj = sendState;

        // Every status is forwarded, including 5 and -1, before the switch below schedules any
        // follow-up.
        activity.sendStatusHandler.sendMessage(message);
        switch(status) {
          case 5:
            MailWriterActivity.sendReqState = 0;
            // Completion runs 100 ms later on uiHandler, after sendReqState is reset to 0.
            activity.uiHandler.postDelayed(new SendCompleteRunnable(activity),100L);
            break;
          case -1:
            // With no progress dialog, status -1 goes straight to the refresh runnable below.
            if(MailWriterActivity.progressDialog != null) {
            	MailWriterActivity.sendReqState = 0;
              // The dismiss and the null assignment are done under activity.lock so the static
              // dialog is released in one step.
              synchronized (activity.lock) {
	              MailWriterActivity.progressDialog.dismiss();
	              MailWriterActivity.progressDialog = null;
	              MailWriterActivity.sendReqState = 0;
              }
              if (errorCode == 501) {
                activity.uiHandler.postDelayed(new MailWriterCancelRunnable(activity),100L);
              }
              // The key is lastUid and lastDate joined by a colon; for example, lastUid 42 and
              // lastDate 1000 give 42:1000.
              String keyStr = String.valueOf(result.lastUid)+":"+String.valueOf(result.lastDate);
                // Without a stored entry the value stays 1, which never equals isLastSend 0, so no
                // automatic resend happens. The entry is removed after being read.
                int mailWriterIsClosed = 1;
                int isLastSend = 0;
                if(FujitsuMailApp.sharedMap != null &&
                    FujitsuMailApp.sharedMap.containsKey(keyStr)){
                  mailWriterIsClosed = (Integer)FujitsuMailApp.sharedMap.get(keyStr);
                  Log.v("MailWriterActivity", "mailWriterIsClosed="+mailWriterIsClosed);
                }
                FujitsuMailApp.sharedMap.remove(keyStr);
              Log.v("MailWriterActivity", "mailWriterIsClosed2222="+mailWriterIsClosed);
              // Resend automatically when the writer was closed and the error allows a retry
              if ((mailWriterIsClosed == isLastSend) && AlarmScheduler.isRetryableError(errorCode)) {
                // Returning here skips the refresh runnable.
                activity.postSendTask(result.lastUid, result.lastDate, false);
                return ;
              }
            }
            activity.uiHandler.postDelayed(new MailWriterRefreshRunnable(activity),100L);
            break;
          default:
            break;
        }

      }
    }

    @Override
    public void checkRoamingCallback(SyncOptions options, long accountId) {
    }
}
