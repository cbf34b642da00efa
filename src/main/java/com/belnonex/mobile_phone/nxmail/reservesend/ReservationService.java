/*
 * Sends reserved and auto-resend mails one at a time, working from rows of the mail detail
 * provider. onStartCommand posts each intent, with its start id, to a ReservationHandler on a
 * background thread. The handle methods here read rows and add ReservedMail entries to the static
 * pendingQueue under queueLock. When nothing is in flight, they call sendFirstQueuedMail. The
 * queue head stays in place while the broker sends it; SendResultCallback then calls
 * handleSendResult, which removes the head, updates the row and, one second later, lets
 * SendQueueTask send the next entry or clear the sending flag. Auto sends that fail with a
 * retryable error get a new alarm ten minutes ahead through AlarmScheduler until their retry count
 * reaches six.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.search.SearchIndexManager;
import com.belnonex.mobile_phone.nxmail.util.NetworkUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;
import com.belnonex.mobile_phone.nxmail.util.ReserveNotificationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import lib.mail.alarm.util.AlarmScheduler;

/**
 * Send reserved mail, auto send mail and auto resend mail.
 */
public class ReservationService extends Service {

    /**
     * Guards every read and change of pendingQueue. It is static, like the queue, so all instances
     * of the service share it.
     */
    private static Object queueLock = new Object();
    
    private static final String TAG = "ReservationService";

    /**
     * Column order matters: handleReserveSend reads account id, mail id, type, reserved time and
     * retry count by indexes 0 to 4.
     */
    private static final String[] RESERVE_PROJECTION = new String[] {
        "mail_account_id",
        "mail_id",
        "type",
        "reserved_time",
        "retry_time" };

    /**
     * Indexes as read by handleNetworkChanged and clearTimepassedAlarm: 0 account id, 1 mail id, 2
     * row id, 3 retry count, 4 reserved time.
     */
    private static final String[] ALARM_PROJECTION = new String[] {
        "mail_account_id",
        "mail_id",
        MailDetailColumns._ID,
        "retry_time", "reserved_time" };

    public static final String ACTION_BACKUP_END = "com.belnonex.mobile_phone.nxmail.FUJITSU_BACKUP_END";

    public static final String ACTION_CHECK_NETWORK_CHANGED =
        "com.belnonex.mobile_phone.nxmail.FUJITSU_CHECK_NETWORK_FOR_SEND_MAIL";

    public static final String ACTION_CONNECTIVITY_CHANGE =
        "com.belnonex.mobile_phone.nxmail.action.CONNECTIVITY_CHANGE";

    private volatile Looper looper;

    /**
     * Receives every non-null start intent on the background thread made in onCreate.
     */
    private volatile ReservationHandler handler;

    /**
     * Set to true by sendFirstQueuedMail before a send starts, and set back to false by
     * SendQueueTask when it finds the queue empty. Callers check it so that only one send is
     * started while another is running.
     */
    static volatile boolean sending;

    /**
     * Index 0 is the row id, 1 the reserved time and 2 the retry count, as read by
     * rescheduleMissedAlarm, rescheduleMissedResendAlarm and handleBootCompleted.
     */
    static final String[] scheduleProjection = new String[] { MailDetailColumns._ID,
        "reserved_time", "retry_time", };
    
    /**
     * Pending net-keep timer. scheduleNetKeep cancels and replaces it, and NetKeepTask sets it to
     * null after it fires.
     */
    static Timer resendTimer;
    
    /**
     * Send queue of ReservedMail entries. Index 0 is the mail being sent and is removed in
     * handleSendResult once its result arrives; access the queue only under queueLock.
     */
    static ArrayList pendingQueue = new ArrayList();

    /**
     * Moves auto-resend rows (type -2) into the send queue as soon as the network is available,
     * instead of waiting for their ten-minute alarms. Nothing happens while the network is down.
     */
    final void handleNetworkChanged() {
        boolean sendFlag;
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(MailDetailColumns.MAIL_DETAIL_URI,
                ALARM_PROJECTION, "type=-2", null, null);
        if (cursor == null) {
            Log.w("ReservationService", "during handleNetworkChanged , cursor == null");
        } else {
            sendFlag = false;
            ContentValues values = new ContentValues();
            values.put("type", -3);
            
            try {
                long accountId = -1;
                long mailId = -1;
                long rowId = -1;
                int rtimes = -1;
                // Each row is handled on its own, so a skipped or already queued row does not end
                // the loop.
                while(cursor.moveToNext()){
                    accountId = cursor.getLong(0);
                    mailId = cursor.getLong(1);
                    rowId = cursor.getLong(2);
                    rtimes = cursor.getInt(3);
                    long alarmTimeSeconds=cursor.getLong(4);                    
                    // Rows skipped here keep their alarm, because cancelAlarm below is not
                    // reached. For example, reserved_time now+50 is skipped, while now+600000 is
                    // pulled forward.
                    if(alarmTimeSeconds - System.currentTimeMillis() <= 100L){//skip if the time is close or passed
                        Log.v("ReservationService","handleNetworkChanged()time closed return");
                        continue;
                    }
                    
                    synchronized (queueLock){
                        Log.v("ReservationService","handleNetworkChanged()synchornize--begin");
                        // The alarm is canceled before the duplicate check, so a row whose mail is
                        // already queued also loses its alarm.
                        AlarmScheduler.cancelAlarm(this,rowId);
                        
                        if(isQueued(accountId,mailId)){
                            Log.v("ReservationService","handleNetworkChanged()has contains return");
                            continue;
                        }
                        // Queued as an auto send; -1L stands where handleReserveSend passes the
                        // reserved time.
                        ReservedMail mail = new ReservedMail(this,rowId,accountId,mailId,true,-1L,rtimes);
                        pendingQueue.add(mail);
                        Log.v("ReservationService","handleNetworkChanged()synchornize--end");
                    }
                    
                    sendFlag = true;
                    // Marked type -3 so that the type=-2 queries here and in
                    // rescheduleMissedResendAlarm no longer return the row.
                    resolver.update(MailDetailColumns.MAIL_DETAIL_URI, values,
                            MailDetailColumns._ID + "=?",
                            new String[] { String.valueOf(rowId) });
                    
                    // Registers the mail as active; SendResultCallback removes the key when the
                    // send ends.
                    FujitsuMailApp.getInstance().addActiveKey(accountId, mailId);
                }
                
                // Runs only if at least one row was queued. The head is sent only when no send is
                // in flight; otherwise the running send chain reaches the new entries through
                // SendQueueTask.
                if(sendFlag){
                    ReservationService.this.getApplicationContext().sendBroadcast(
                            new Intent("com.belnonex.mobile_phone.fmail.ACTION_SEND_END"));
                    if (!sending) {
                        NotificationCommonUtils.cancelNotification2(getApplicationContext(), 19);
                        sendFirstQueuedMail();
                    }
                }
            } catch (SQLException e) {
                Log.w("ReservationService", "during handleNetworkChanged ", e);
            }finally{
                cursor.close();
            }
        }
    }

    void updateNotification() {
        ReserveNotificationUtils.updateNotificationForPrivacyChanged(getApplicationContext());
    }

    /**
     * Turns each reserved row (type -1) whose time has passed into an auto-resend row with an
     * alarm ten minutes from now, then restarts the net-keep timer.
     */
    void rescheduleMissedAlarm() {
        long currentTime = System.currentTimeMillis();
        Cursor cursor = getContentResolver().query(MailDetailColumns.MAIL_DETAIL_URI, scheduleProjection,
                "type=-1 AND reserved_time<=?", new String[] { String.valueOf(currentTime) }, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // A retry count of 0 starts the missed reservation's resend count fresh.
                    updateAutoReSendInfo(cursor.getLong(0), 0);
                }
            } catch (SQLException e) {
                Log.w(TAG, "during rescheduleMissedAlarm", e);
            } finally {
                cursor.close();
            }
        }
        scheduleNetKeep();
    }
    
    /**
     * Parse mail id from uri.
     * 
     * @param uri Uri of the PROVIDER
     * @return Mail id. -1 if uri is invalid.
     */
    public static long parseIdFromUri(Uri uri) {
        // Takes the text after the last slash. ".../mail_detail/42" gives 42, while a non-numeric
        // or empty tail makes parseLong throw, so the method returns -1.
        String s = uri.toString();
        try {
            return Long.parseLong(s.substring(s.lastIndexOf("/") + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onCreate() {
        // A single background thread, so intents are handled one after another in the order they
        // arrive.
        HandlerThread thread = new HandlerThread(
                "ReservationService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        handler = new ReservationHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        // Messages not yet handled are dropped when the looper quits.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Message handlerMsg = handler.obtainMessage();
            handlerMsg.arg1 = startId;
            handlerMsg.obj = intent;
            handler.sendMessage(handlerMsg);
        }
        // If the process is killed, the system restarts the service and redelivers intents whose
        // start ids were not yet stopped. A null intent is never posted to the handler.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Restarts the ten-second net-keep countdown. Any earlier timer is canceled first, and no new
     * one is made while the network is unavailable. The method is synchronized on the service, so
     * two callers cannot both create a timer.
     */
    synchronized final void scheduleNetKeep(){
        NotificationCommonUtils.isProcessInBackground(getApplicationContext());
        
        Log.v("ReservationService","isNetKeepOk():sTimer=null?"+(resendTimer==null));
        if(resendTimer != null){
            resendTimer.cancel();
            Log.v("ReservationService","isNetKeepOk():after canceled sTimer=null?"+(resendTimer==null));
            resendTimer = null;
        }
        if(!NetworkUtil.isNetworkAvailable(getApplicationContext())){
            Log.v("ReservationService", "net bad return");
            return;
        }
        Log.v("ReservationService","isNetKeepOk():sTimer=null?"+(resendTimer==null));
        resendTimer = new Timer();
        // Delay is 10000 ms; NetKeepTask checks the network again when it fires.
        resendTimer.schedule(new NetKeepTask(this),10000);
        Log.v("ReservationService","isNetKeepOk():after new timer sTimer=null?"+(resendTimer==null));
    }

    /**
     * Gives each auto-resend row (type -2) a fresh alarm ten minutes from now and keeps its stored
     * retry count.
     */
    final void rescheduleMissedResendAlarm() {
        Cursor cursor = ReservationService.this.getContentResolver().query(
                MailDetailColumns.MAIL_DETAIL_URI, scheduleProjection,
                "type=-2",
                null, null);
        if (cursor == null) {
            Log.v("ReservationService", "rescheduleMissedResendAlarm():cursor=null return");
            return;
        }
        
        try {
            while(cursor.moveToNext()){
                long rowId = cursor.getLong(0);
                // Index 2 of scheduleProjection is retry_time.
                int rtimes = cursor.getInt(2);
                updateAutoReSendInfo(rowId, rtimes);
            }
        } catch (SQLException e) {
            Log.w(TAG, "during rescheduleMissedAlarm",
                    e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Starts sending the queue head without removing it; handleSendResult takes it off when the
     * result arrives. The sending flag is set before the queue is read.
     */
    final void sendFirstQueuedMail() {
        sending = true;
        try{
            ReservedMail mail;
            synchronized (queueLock) {
                // Only the read is locked; the broker call runs outside queueLock.
                mail = (ReservedMail) pendingQueue.get(0);
            }
            // enabled marks an auto send, and the mail id is read from the reserveTime field, the
            // same field that isQueued compares.
            boolean isAutoSend = mail.enabled;
            long accountId=mail.accountId;
            long mailId=mail.reserveTime;//mail id
            long rowId = mail.sendInterval;
            sendMail(isAutoSend, accountId, mailId);
        }catch(IndexOutOfBoundsException e){
            Log.w("ReservationService", "sendFirstQueuedMail ",e);
        }
        
    }

    /**
     * Applies one send result to the queue head and its row, then schedules the next send one
     * second later. It must run exactly once per started send, because it always removes index 0.
     */
    void handleSendResult(Intent intent) {
        boolean needNotification=false;
        
        ReservedMail mail;
        synchronized (queueLock) {
            // The result is applied to the head because sends start only from the head and run one
            // at a time.
            mail = (ReservedMail) pendingQueue.get(0);
            pendingQueue.remove(0);
        }
        
        long accountId=mail.accountId;
        long mailId=mail.reserveTime;//mail id
        // Here the row id comes from the mailId field and the reserved time from sendInterval.
        long rowId = mail.mailId;
        long reservedTime = mail.sendInterval;
        
        // Account and mail ids for the new record come from the intent, not from the queue entry.
        long mailAccountId = intent.getLongExtra("mail_account_id",
                -1);
        long sendMailId = intent.getLongExtra("mail_id",
                -1);
        int errorCode = intent
                .getIntExtra("error_code", 0);
        int rtimes = mail.retryCount;
        boolean isAutoSend = mail.enabled;
        ContentResolver resolver = ReservationService.this
                .getContentResolver();

        // This is error_code -1, which SendResultCallback passes for broker status 5. The row and
        // its alarm are removed, and a new type 1 row keeps the original reserved time with
        // delivery 0.
        if (errorCode == -1) {
            needNotification = true;
            AlarmScheduler.cancelAlarm(this, rowId);
            getContentResolver().delete(MailDetailColumns.MAIL_DETAIL_URI,
                    MailDetailColumns._ID + "=?", new String[] { String.valueOf(rowId) });
            ContentValues values = new ContentValues();
            values.put("mail_account_id",
                    mailAccountId);
            values.put("mail_id", sendMailId);
            values.put("type", 1);
            values.put("error_code", -1);
            values.put("reserved_time", reservedTime);
            values.put("delivery", 0);
            // A null URI from insert means no record was written. This is only logged and
            // processing continues.
            if (getContentResolver().insert(MailDetailColumns.MAIL_DETAIL_URI, values) == null) {
                Log.e(TAG, 
                            "Can't insert and mailAccountId = " + mailAccountId + " mailId " + sendMailId);
            }
        } else {
            Log.v("ReservationService", "retryTimes=" + rtimes);
            // Example: a stored retry count of 4 becomes 5, which is below 6, so a retryable error
            // reschedules an auto send ten minutes ahead. A stored 5 becomes 6, and the row is
            // marked failed.
            rtimes++;
            if ((rtimes < 6)&&AlarmScheduler.isRetryableError(errorCode)) {
                if (isAutoSend) {//auto send will be retried
                    updateAutoReSendInfo(rowId,rtimes);
                }
            } else {//auto send won't be retried and reserved send also won't be retried
                // Failed rows become type 2 with the broker's error code and delivery 0, and the
                // message status is updated through markTimePassedMailError.
                needNotification = true;
                AlarmScheduler.cancelAlarm(this, rowId);
                ContentValues values = new ContentValues();
                values.put("type", 2);
                values.put("error_code", errorCode);
                values.put("delivery", 0);
                markTimePassedMailError(accountId, new long[]{mailId});
                int c = resolver.update(MailDetailColumns.MAIL_DETAIL_URI, values,
                        MailDetailColumns._ID + "=?", new String[] { String.valueOf(rowId) });
                // If zero rows were updated, this is only logged and the queue still advances.
                if (c <= 0) {
                    Log.e(TAG, 
                            "Can't mark mail delivery and mailAccountId = "
                                    + mailAccountId + " mailId " + sendMailId);
                }
            }
        }
        
        // The notification state is refreshed after a delete or a final failure, but not after a
        // rescheduled retry.
        if (needNotification) {
            NotificationCommonUtils.updateNotificationState(getApplicationContext(), true);
        }
        
        // Reached in every branch, so a failed database write does not stall the queue.
        scheduleNextSend();
    }

    /**
     * Each call makes its own one-shot Timer and runs SendQueueTask on that timer's thread after
     * 1000 ms. The timer is canceled in finally, so its thread ends even if the task throws.
     */
    private void scheduleNextSend() {
        final TimerTask task=new SendQueueTask(this);
        final Timer t=new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    t.cancel();
                }
            }
        },1000);
    }

    /**
     * Handles the alarm for one row. The row id is the last segment of the intent's data URI, and
     * the row is queued only when exactly one record matches.
     */
    void handleReserveSend(Intent intent) {
        long reserveId = parseIdFromUri(intent.getData());
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(MailDetailColumns.MAIL_DETAIL_URI, RESERVE_PROJECTION,
                MailDetailColumns._ID + "=?", new String[] { String.valueOf(reserveId) }, null);
        if (cursor == null) {
            Log.w("ReservationService", "during handle reserve send , cursor == null");
            return;
        }
        try {
            // Zero or several matches are only logged.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                long accountId = cursor.getInt(0);
                long mailId = cursor.getInt(1);
                int type = cursor.getInt(2);
                long reserveTime = cursor.getLong(3);
                int rtimes = cursor.getInt(4);
                // only reserved (-1) and resend pending (-2) records are sent
                if (type == -1 || type == -2) {
                    synchronized (queueLock) {
                        Log.v("ReservationService", "handleReserveSend()synchornize--begin");
                        // Returning inside the lock still runs the finally below, so the cursor is
                        // closed and nothing is broadcast or sent.
                        if (isQueued(accountId, mailId)) {
                            Log.v("ReservationService", "handleReserveSend()synchornize--contain --return");
                            return;
                        }
                        // Resend rows (-2) are queued as auto sends, so a later retryable failure
                        // reschedules them. Reserved rows (-1) are not rescheduled.
                        ReservedMail mail = new ReservedMail(this, reserveId, accountId, mailId, type == -2,
                                reserveTime, rtimes);
                        pendingQueue.add(mail);
                        Log.v("ReservationService", "handleReserveSend()synchornize--end");
                    }
                    // Only resend rows are moved to -3, so the type=-2 query in
                    // handleNetworkChanged no longer picks them up.
                    if (type == -2) {
                        ContentValues values = new ContentValues();
                        values.put("type", -3);
                        resolver.update(MailDetailColumns.MAIL_DETAIL_URI, values,
                                MailDetailColumns._ID + "=?", new String[] { String.valueOf(reserveId) });
                    }
                    FujitsuMailApp.getInstance().addActiveKey(accountId, mailId);
                    getApplicationContext().sendBroadcast(
                            new Intent("com.belnonex.mobile_phone.fmail.ACTION_SEND_END"));
                    Log.d("ReservationService", "sIsSending = " + sending);
                    // If a send is in flight, the new entry waits, and SendQueueTask takes it
                    // after the current result.
                    if (!sending) {
                        NotificationCommonUtils.cancelNotification2(getApplicationContext(), 19);
                        Log.v("ReservationService", "handleReserveSend()send mail");
                        sendFirstQueuedMail();
                    }
                }
            } else {
                Log.w("ReservationService", "during handle reserve send , reserveId = " + reserveId
                        + " count = " + cursor.getCount());
            }
        } catch (SQLException e) {
            Log.w(TAG, "during handleReserveSend", e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Order: overdue reserved rows are marked failed first, then resend rows get fresh ten-minute
     * alarms.
     */
    void clearTimePassedAndRescheduleResend() {
        clearTimepassedAlarm(System.currentTimeMillis());
        rescheduleMissedResendAlarm();
    }

    /**
     * Clears the delivery marks. The failed-mail list opens only when the caller asks for it and
     * the intent carries has_failed_mail true; FLAG_ACTIVITY_NEW_TASK is needed because the
     * activity is started from a service context.
     */
    void handleNotificationAction(Intent intent, boolean openMailList) {
        NotificationCommonUtils.markAllDelivered(getApplicationContext());
        if (openMailList && intent.getBooleanExtra("has_failed_mail", false)) {
            Intent listIntent = new Intent(getApplicationContext(), MailListActivity.class);
            listIntent.putExtra("FOLDER_KIND", 2);
            listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getApplicationContext().startActivity(listIntent);
        }
    }

    /**
     * Alarms set through AlarmManager do not survive a reboot, so future reservations are re-armed
     * here. Resend rows then get new alarms, overdue reservations are marked failed, and the
     * net-keep timer restarts.
     */
    void handleBootCompleted() {
        if (NotificationCommonUtils.getUnsentMailCount(getApplicationContext(), true) > 0
                || NotificationCommonUtils.getUnsentMailCount(getApplicationContext(), false) > 0) {
            NotificationCommonUtils.updateNotificationState(getApplicationContext(), false);
        }
        long currentTime = System.currentTimeMillis();
        Cursor cursor = getContentResolver().query(MailDetailColumns.MAIL_DETAIL_URI, scheduleProjection,
                "type=-1 AND reserved_time>?", new String[] { String.valueOf(currentTime) }, null);
        if (cursor != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // One Intent object is reused for every row. Each PendingIntent still differs by its
            // data URI, which Intent.filterEquals compares, so request code 0 does not make rows
            // share one alarm.
            Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION");
            try {
                // set the alarms again for reservations still in the future
                while (cursor.moveToNext()) {
                    intent.setData(ContentUris.withAppendedId(MailDetailColumns.MAIL_DETAIL_URI, cursor.getLong(0)));
                    intent.setClassName("com.belnonex.mobile_phone.nxmail",
                            "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
                    PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
                    // RTC_WAKEUP fires at the wall-clock reserved time and wakes the device.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cursor.getLong(1), broadcast);
                }
            } catch (SQLException e) {
                Log.w(TAG, "during rescheduleMissedAlarm", e);
            } finally {
                cursor.close();
            }
        }
        rescheduleMissedResendAlarm();
        // This uses the same currentTime as the query above, so rows just re-armed (reserved_time
        // greater than it) are not marked failed.
        clearTimepassedAlarm(currentTime);
        Log.v("ReservationService", "boot complete:check net keep ok");
        scheduleNetKeep();
    }

    /**
     * Hands one mail to the broker with a fresh SendResultCallback; the result comes back through
     * that callback to handleSendResult.
     */
    private synchronized void sendMail(boolean isAutoSend, long mailAccountId, long mailId) {
        SendResultCallback brokerCallback = new SendResultCallback(this, isAutoSend, mailAccountId,
                mailId);
        try {
            // The broker's operation 7 (send one mail) is its flagMessage member; priority 0 hands
            // the results to brokerCallback itself.
            MailBroker.getInstance(getApplicationContext()).flagMessage(mailAccountId,
                    getFolderIdByAccountId(mailAccountId), mailId, brokerCallback, 0);
        } catch (MailException e) {
            // getFolderIdByAccountId throws MailException(-5) when no folder is found, and that
            // exception also lands here.
            Log.e(TAG, 
                        "during reserve-sending or auto-sending", e);
            // Reported to the callback as a failed send, so the row and the queue move on.
            FetchResult result = new FetchResult(MailBroker.getInstance(getApplicationContext()));
            result.setError(e, e.getErrorCode());
            brokerCallback.mailBrokerCallback(7, -1, result);
        }
    }

    /**
     * Adds the sent message to the search index through its integrated index. A missing message
     * info or a MailException is only logged, so it does not affect the send result.
     */
    void addSearchIndexAfterSend(long mailAccountId, long folderId,
            long messageId) {
        IdInfo infoId = new IdInfo(mailAccountId, folderId, messageId);
        try {
            MessageInfo msgInfo = MailCoreFacade
                    .getMessageInfo(getApplicationContext(), infoId);
            if (msgInfo != null) {
                SearchIndexManager.appendIndex(msgInfo.getIntegrateIndex(),
                        1);
            } else {
                Log.w("addIndexForSearchEngine",
                        "messageInfo is " + msgInfo);
            }
        } catch (MailException e) {
            Log.w(TAG, "during add search index after reserve sent", e);
        }
    }

    /**
     * Makes the row an auto-resend record (type -2) with the given retry count and a reserved time
     * 600000 ms (ten minutes) after now, then arms an AlarmScheduler alarm for that time. Example:
     * at now = 1,000,000 the row gets reserved_time 1,600,000.
     */
    private boolean updateAutoReSendInfo(long rowId,int rtimes) {
        Log.v("ReservationService", "updateAutoReSendInfo():reserveId=" + rowId + ";retryTimes="
                + rtimes);
        ContentValues values = new ContentValues();
        values.put("retry_time", rtimes);
        values.put("type", -2);
        long alarmTimeSeconds = System.currentTimeMillis()
                + 600000L;
        values.put("reserved_time",
                alarmTimeSeconds);
        int c = ReservationService.this.getContentResolver().update(
                MailDetailColumns.MAIL_DETAIL_URI, values,
                MailDetailColumns._ID + "=?",
                new String[] { String.valueOf(rowId) });
        // Zero updated rows still arms the alarm and returns true; only a negative count returns
        // false.
        if (c < 0) {
            Log.w("ReservationService", "during set auto resend result < 0 ");
            return false;
        }else{
            AlarmScheduler.scheduleAlarm(ReservationService.this, rowId, alarmTimeSeconds);
            return true;
        }
    }
    
    /**
     * Linear scan of the queue; callers hold queueLock. Entries match on account id and on the
     * reserveTime field, which holds the mail id. Null entries are skipped.
     */
    private boolean isQueued(long accountId,long mailId){
        Iterator it = pendingQueue.iterator();
        boolean has = false;
        ReservedMail mail;
        while(it.hasNext()){
            mail = (ReservedMail)it.next();
            if(mail != null){
                if(mail.accountId==accountId
                        && mail.reserveTime==mailId){
                    has=true;
                    break;
                }
            }
        }
        return has;
    }
    
    /**
     * Calls setMessageReadStatus with false for the given messages in the account's folder. A
     * failing folder lookup or status call is only logged.
     */
    private void markTimePassedMailError(long accountId,long[] mailId){
        try {
            MailCoreFacade.setMessageReadStatus(getApplicationContext(), accountId, getFolderIdByAccountId(accountId), mailId, false, null);
        } catch (MailException e) {
            Log.e(TAG,"during markTimePassedMailError ", e);
        }
    }
    
    /**
     * Marks every reserved row (type -1) at or before currentTime as failed with error_code -2.
     * The message status of each row is updated first, then one bulk update changes the rows, and
     * the notification is refreshed only if that update changed a row.
     */
    private void clearTimepassedAlarm(long currentTime){
        ContentResolver resolver=getContentResolver();
        boolean needNotification=false;
        Cursor cursor = resolver.query(MailDetailColumns.MAIL_DETAIL_URI,ALARM_PROJECTION, "type=-1 AND reserved_time<=?", new String[]{String.valueOf(currentTime)}, null);
        if(cursor != null){
            try {
                while(cursor.moveToNext()){
                    markTimePassedMailError(cursor.getLong(0), new long[]{cursor.getLong(1)});
                }
            } catch (SQLException e) {
                Log.w("ReservationService", "during clearTimepassedAlarm", e);
            }finally{
                cursor.close();
            }
        }
        
        // Uses the same selection and currentTime as the query, so it updates the rows just
        // processed.
        ContentValues values = new ContentValues();
        values.put("type", 2);
        values.put("error_code", -2);
        values.put("delivery", 0);
        int c = resolver.update(MailDetailColumns.MAIL_DETAIL_URI, values,
                "type=-1 AND reserved_time<=?",
                new String[]{String.valueOf(currentTime)});
        if(c>0){
            needNotification=true;
        }
        
        if (needNotification) {
            NotificationCommonUtils.updateNotificationState(getApplicationContext(), true);
        }
    }
    
    /**
     * Returns the first folder of kind 2 for the account, looked up through FolderLookup for
     * account type 1 and FolderDao for type 0. Lookup errors and other account types are logged
     * and end in MailException(-5), so callers never receive -1.
     */
    private long getFolderIdByAccountId(long accountId) throws MailException {
        long folderId = -1;
        try {
            int accountType = MailCoreFacade.getAccountType(
                    getApplicationContext(), accountId);
            if (accountType == 1) {
                Folder[] folders = FolderLookup.getFolderListByKind(accountId,
                        2,
                        1, 1);
                if (folders != null) {
                  folderId = folders[0].id;
                }
            } else if (accountType == 0) {
                Folder[] folders = FolderDao.getFolderListByKind(accountId,
                        2,
                        1, 1);
                if (folders != null) {
                  folderId = folders[0].id;
                }
            }else {
              Log.w(TAG, " protocol : " + accountType);
            }
        } catch (MailException e) {
            Log.e(TAG, "during getFolderIdByAccountId", e);
        } catch (DatabaseException e) {
            Log.e(TAG, "during getFolderIdByAccountId",e);
        }
        // Still -1 when the account type is another value, the lookup threw, or it returned null.
        if (folderId == -1) {
            throw new MailException(-5, "folder_id is -1");
        }
        return folderId;
    }
}
