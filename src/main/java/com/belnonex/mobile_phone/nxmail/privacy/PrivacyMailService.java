/*
 * Service that keeps each mail's "secret_state_2" flag and each send/receive history entry's
 * secret attribute in line with the secret address list from PrivacyModeHelper. onStartCommand
 * handles boot and privacy-state-change intents; it stops any workers, may snapshot the stored
 * received and privacy counts with the new unified messages, and then startUpdates runs six
 * box-named threads on one shared BoxStateRunnable. fetchMessages and fetchHistory query one box
 * or history, re-mark each item by sender or recipient, and OR a mask bit into updatedFlags.
 * Static state shared by the threads is guarded by the static lock, and the running flag lets
 * every loop stop early so stopUpdates can join the threads. refreshNotification rebuilds the
 * new-mail popup and notifications from the stored counts.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.service.NewMailArrivePopWindowService;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivacyMailService extends Service {
    /**
     * Set by the MAIL_UPDATING receiver when communication is not complete; while true, no count
     * snapshot is taken and privacyCount is not adjusted.
     */
    static boolean privacyOff = false;
    static int statusFlags = 0;
    /**
     * Created in onCreate and nulled in onDestroy; every synchronized block first checks it for
     * null, and the worker methods return false once it is gone.
     */
    static Object lock = null;
    public static int MessageNum = 0;
    /**
     * Seeded from SettingsStore and then raised or lowered by one for each snapshot entry whose
     * secret flag is flipped.
     */
    static int privacyCount = 0;
    /**
     * Count of messages requested when the unifiedMessages snapshot is loaded; the load is skipped
     * when it is zero or less.
     */
    private static int receiveCount = 0;
    /**
     * Bitmask of boxes whose pass has finished; fetchMessages and fetchHistory OR their boxMask
     * into it under lock.
     */
    static int updatedFlags = 0;
    /**
     * Snapshot of new arrivals compared with isSameNewArrival to decide whether privacyCount
     * changes.
     */
    private static MessageInfo[] unifiedMessages = null;
    Context context;
    /**
     * Cleared by stopUpdates and by a failed fetch; every worker loop checks it so threads return
     * early and join() can finish.
     */
    boolean running = false;
    boolean contactUpdated = false;
    private BroadcastReceiver statusReceiver = null;
    /**
     * Secret addresses; startUpdates refills it only while it is non-null, so onCreate starts it
     * as an empty list.
     */
    private List privacyAddresses = null;
    private List boxThreads = null;
    Intent lastIntent = null;
    MessageInfo lastMessage = null;
    MessageInfo[] newArrivals = null;
    long lastAccountId = -1;
    long lastMessageId = -1;
    PendingIntent pendingIntent = null;
    int pendingCount = 0;
    int notifyIcon = R.drawable.ic_stat_notify_mail;
    boolean updateEnabled = false;
    private Thread updateThread;
    /**
     * One runnable instance is handed to all six threads created in startUpdates.
     */
    private Runnable boxRunnable = new BoxStateRunnable(this);

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("PrivacyMailService", "Service onCreate()");
        // On MAIL_UPDATING, if communication is not complete, privacy handling is switched off and
        // notification 1 is cancelled.
        this.statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SettingsStore.getCommunicatingComplete() == 0) {
                    privacyOff = true;
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
                }
            }
        };
        IntentFilter intentFilterStatus = new IntentFilter();
        intentFilterStatus.addAction("com.belnonex.mobile_phone.fmail.MAIL_UPDATING");
        registerReceiver(this.statusReceiver, intentFilterStatus);
        // Static fields can survive an earlier instance, so they are reset here before any worker
        // starts.
        updatedFlags = 0;
        statusFlags = 0;
        privacyOff = false;
        lock = new Object();
        this.privacyAddresses = new ArrayList();
        this.running = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("PrivacyMailService", "Service onDestroy()");
        // Workers are joined before the receiver, the address list and the lock are released, so
        // none of them is left running against freed state.
        stopUpdates();
        unregisterReceiver(this.statusReceiver);
        this.statusReceiver = null;
        updatedFlags = 0;
        privacyOff = false;
        if (unifiedMessages != null) {
            unifiedMessages = null;
        }
        privacyCount = 0;
        receiveCount = 0;
        statusFlags = 0;
        if (this.privacyAddresses != null) {
            this.privacyAddresses.clear();
            this.privacyAddresses = null;
        }
        // Any worker still checking lock after this sees null and returns false.
        if (lock != null) {
            lock = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("PrivacyMailService", "Service onStartCommand");
        if (intent != null) {
            Log.v("PrivacyMailService", new StringBuilder("onStartCommand by ").append(intent.getAction()).toString());
            // On boot the workers are restarted; both outcomes of startUpdates return
            // START_STICKY.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                stopUpdates();
                if (!startUpdates()) {
                    return START_STICKY;
                }
            } else if ("android.intent.action.FUJITSU_PRIVACY_STATE_CHANGED".equals(intent.getAction())) {
                // The notification with id 1 is cancelled only once communication is complete.
                if (SettingsStore.getCommunicatingComplete() == 1) {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
                }
                if (PrivacySettings.isPrivacyModeOff(this)) {
                    // A missing extra reads as false.
                    this.contactUpdated = intent.getBooleanExtra("contact_updated", false);
                    stopUpdates();
                    if (this.contactUpdated || SettingsStore.getSettingSmartFolderUpdate() == 1) {
                        // The counts and new arrivals are snapshotted only when communication is
                        // complete and the receiver has not switched privacy off, so
                        // markSecretMessage and unmarkSecretMessage have a list to adjust
                        // privacyCount against.
                        if (SettingsStore.getCommunicatingComplete() == 1 && !privacyOff) {
                            receiveCount = SettingsStore.getCurrentReceivedCount();
                            privacyCount = SettingsStore.getCurrentPrivacyCount();
                            Log.v("PrivacyMailService", new StringBuilder("++sReceiveCount is:").append(receiveCount).append("---sPrivacyCount is:").append(privacyCount).toString());
                            try {
                                // Nothing is loaded when the stored received count is 0 or less,
                                // which leaves any earlier snapshot in place.
                                if (receiveCount > 0) {
                                    unifiedMessages = MailCoreFacade.loadMessages(this, 1, receiveCount, null, false);
                                }
                            } catch (MailException e) {
                                Log.e("PrivacyMailService", "getUnifiedNewArrivedMessageList error");
                                // On failure the snapshot is dropped, so no counts are adjusted
                                // during this pass.
                                unifiedMessages = null;
                            }
                        }
                        // Workers restart only when contacts changed or smart-folder update is on;
                        // otherwise the widget and notification are refreshed without a pass.
                        if (!startUpdates()) {
                            return START_STICKY;
                        }
                    } else {
                        //清除桌面小部件显示的邮件数量
                        NewMailCountNotifier.refreshBatteryIconFromCount(getApplicationContext());
                        //清除桌面邮件数量和清除状态栏通知栏的邮件数量
                        if (SettingsStore.getCommunicatingComplete() == 1) {
                            refreshNotification(getApplicationContext());
                        }
                        // The same action is sent twice: once as an implicit broadcast for
                        // registered receivers and once addressed by class name to
                        // FMailWidgetProvider.
                        sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.STATUS_CHANGE_UPDATE_WIDGET"));
                        Intent intentWiget = new Intent("com.belnonex.mobile_phone.fmail.STATUS_CHANGE_UPDATE_WIDGET");
                        intentWiget.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                        sendBroadcast(intentWiget);
                    }
                } else {
                    //清除桌面小部件显示的邮件数量
                    NewMailCountNotifier.refreshBatteryIconFromCount(getApplicationContext());
                    //清除桌面邮件数量和清除状态栏通知栏的邮件数量
                    if (SettingsStore.getCommunicatingComplete() == 1) {
                        // Privacy mode is not off on this path: the badge and notification are
                        // refreshed and the workers are stopped.
                        refreshNotification(getApplicationContext());
                    }

                    stopUpdates();
                    //更新通知栏的邮件数量
                    NewMailCountNotifier.updateNewMailCountWithWidget(getApplicationContext());
                    //更新智能文件夹
                    if (SettingsStore.getSettingSmartFolderUpdate() == 1) {
                        // With smart-folder update on, receivers get PRIVACY_REFLECT_OFF;
                        // otherwise they get a plain widget update, each sent both implicitly and
                        // to the widget provider.
                        sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF"));
                        Intent intentWiget = new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
                        intentWiget.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                        sendBroadcast(intentWiget);
                    } else { //更新桌面的邮件数量
                        sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.STATUS_CHANGE_UPDATE_WIDGET"));
                        Intent intentWiget = new Intent("com.belnonex.mobile_phone.fmail.STATUS_CHANGE_UPDATE_WIDGET");
                        intentWiget.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
                        sendBroadcast(intentWiget);
                    }
                }
            }
        } else {
            // A null intent comes from the system restarting this sticky service; updates resume
            // only if contactUpdated or the smart-folder setting is set.
            stopUpdates();
            if (this.contactUpdated || SettingsStore.getSettingSmartFolderUpdate() == 1) {
                startUpdates();
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing before the first startUpdates. running is cleared first so each worker loop
     * exits, and then each thread is joined on the caller's thread, which blocks until all six
     * finish.
     */
    private void stopUpdates() {
        if (this.boxThreads != null) {
            this.running = false;
            Iterator it = this.boxThreads.iterator();
            while (it.hasNext()) {
                Thread thread = (Thread) it.next();
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        // The interrupt status is restored and the loop goes on to join the
                        // remaining threads.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            this.boxThreads.clear();
        }
    }

    //开始更新各个邮箱的状态的线程
    private boolean startUpdates() {
        // Six threads are built, each named after the box or history it serves; they are started
        // only after the address list is refreshed.
        this.boxThreads = new ArrayList(6);
        this.boxThreads.add(new Thread(this.boxRunnable, "InBox"));
        this.boxThreads.add(new Thread(this.boxRunnable, "OutBox"));
        this.boxThreads.add(new Thread(this.boxRunnable, "DraftBox"));
        this.boxThreads.add(new Thread(this.boxRunnable, "DustBox"));
        this.boxThreads.add(new Thread(this.boxRunnable, "SendHistory"));
        this.boxThreads.add(new Thread(this.boxRunnable, "RecvHistory"));
        if (this.boxThreads == null || this.boxThreads.size() != 6) {
            return false;
        }
        // The address list is reloaded before any thread starts, so every worker sees the same
        // secret addresses.
        if (this.privacyAddresses != null) {
            this.privacyAddresses.clear();
            this.privacyAddresses = PrivacyModeHelper.getSecretEmails(this);
        }
        // PRIVACY_REFLECT_ON is announced before the workers begin.
        sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON"));
        if (this.boxThreads != null) {
            // running must be true before start(), or each worker's first check would make it
            // return at once.
            this.running = true;
            Iterator it = this.boxThreads.iterator();
            //开始各个邮箱的更新工作
            while (it.hasNext()) {
                Thread thread = (Thread) it.next();
                if (thread != null) {
                    thread.start();
                }
            }
        }
        return true;
    }

    //标记私密邮件函数
    private boolean markSecretMessage(MessageInfo message, int boxType) {
        // Acts only on a message whose flag is 0 and returns true when there is nothing to do. It
        // returns false if the pass was stopped, the lock is gone, or the flag write failed.
        if (message.getSecretState2() == 0) {
            if (!this.running) {
                return false;
            }
            if (lock == null) {
                return false;
            }
            // Flag writes from the six threads are serialised on the shared lock.
            synchronized (lock) {
                try {
                    //更新邮件的设定(标记私密邮件)
                    MailFolderFacade.updateMessageFlag(this, message.getAccountId(), message.getId(), boxType, "secret_state_2",1);
                } catch (MailException e) {
                    Log.e("PrivacyMailService", "updateSingleMessage error");
                    return false;
                }
            }
            // Each snapshot entry matching this message adds one, e.g. a new arrival held once in
            // the snapshot raises privacyCount from 2 to 3.
            if (!privacyOff && unifiedMessages != null) {
                for (int i = 0; i < unifiedMessages.length; i++) {
                    if (isSameNewArrival(message, unifiedMessages[i])) {
                        if (!this.running) {
                            return false;
                        }
                        if (lock == null) {
                            return false;
                        }
                        synchronized (lock) {
                            privacyCount++;
                        }
                    }
                }
            }
        }
        return true;
    }

    private boolean unmarkSecretMessage(MessageInfo message, int boxType) {
        // Mirror of markSecretMessage: acts only when the flag is 1, clears it to 0, and lowers
        // privacyCount once per matching snapshot entry.
        if (message.getSecretState2() == 1) {
            if (!this.running) {
                return false;
            }
            if (lock == null) {
                return false;
            }
            synchronized (lock) {
                try {
                    MailFolderFacade.updateMessageFlag(this, message.getAccountId(), message.getId(), boxType, "secret_state_2",0);
                } catch (MailException e) {
                    Log.e("PrivacyMailService", "updateSingleMessage error");
                    return false;
                }
            }
            if (!privacyOff && unifiedMessages != null) {
                int i = 0;
                while (true) {
                    if (i >= unifiedMessages.length) {
                        break;
                    }
                    if (isSameNewArrival(message, unifiedMessages[i])) {
                        if (!this.running) {
                            return false;
                        }
                        if (lock == null) {
                            return false;
                        }
                        synchronized (lock) {
                            privacyCount--;
                        }
                    }
                    i++;
                }
            }
        }
        return true;
    }

    // 按发件人地址更新邮件的私密状态
    private void updateMessage(MessageInfo message, int boxType) {
        if (!this.running) {
            return;
        }
        if (message != null) {
            if (MailConstants.isEngBuild) {
                Log.d("PrivacyMailService", new StringBuilder("from address:").append(message.getFromAddress().getRealAddress()).append("--messageId:").append(message.getId()).toString());
            }
            String address = message.getFromAddress().getRealAddress();
            if (this.privacyAddresses == null || !this.privacyAddresses.contains(address)) {
                unmarkSecretMessage(message, boxType);
            } else {
                markSecretMessage(message, boxType);
            }
        }
    }

    /**
     * Shows, dismisses or rebuilds the new-mail popup and notifications from the stored privacy
     * and received counts, then starts a notifier thread on this service's fields.
     */
    final void refreshNotification(Context context) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int num = SettingsStore.getCurrentPrivacyCount();
        int received = SettingsStore.getCurrentReceivedCount();
        Log.v("PrivacyMailService", "privacyCount is " + num + "---receivedCount is " + received);

        if (SettingsStore.getMailArriveNotify()) {
            // When every received mail is private under privacy-off-with-contacts, the popup is
            // dismissed instead of shown.
            if (PrivacySettings.isPrivacyOffAndContactsOn(this) && received == num) {
                Intent intentBroadcastPopWindow = new Intent("com.belnonex.mobile_phone.fmail.ACTION_DISMISS_NEW_MAIL_NOTIFY_DIALOG");
                sendBroadcast(intentBroadcastPopWindow);
            } else {
                // The popup is started only if it has not been dismissed and both counts are
                // non-zero. The newest arrival is loaded, and under privacy-off-with-contacts
                // private mails are subtracted: received 5 and num 2 give 3. The message and
                // account ids are attached only when exactly one mail remains, and they stay -1 if
                // the load failed or returned nothing.
                if (!NewMailArrivePopWindowService.isNewMailArriveDialogHasDissmissed && received != 0 && num != 0) {
                    MessageInfo[] newArrivals = null;
                    try {
                        newArrivals = MailCoreFacade.loadMessages(this, 1, 1, null, true);
                    } catch (MailException e) {
                        e.printStackTrace();
                    }
                    long messageId = -1;
                    long accountId = -1;
                    if (newArrivals != null && newArrivals.length > 0) {
                        MessageInfo message = newArrivals[0];
                        messageId = message.getId();
                        accountId = message.getAccountId();
                    }
                    if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                        received -= num;
                    }
                    Intent intent = new Intent(this, NewMailArrivePopWindowService.class);
                    intent.putExtra("CONFIRM_TYPE", 30);
                    if (received == 1) {
                        intent.putExtra("messageId", messageId);
                        intent.putExtra("accountId", accountId);
                    }
                    intent.putExtra("newReceiveMailCount", received);
                    startService(intent);
                }
            }
        }
        PrivacySettings.isPrivacyOffAndContactsOn(context);
        // A still-running notifier thread from an earlier call is interrupted before a new one is
        // made.
        if (this.updateThread != null && this.updateThread.isAlive()) {
            this.updateThread.interrupt();
        }
        MessageNum = -1;
        // All mail notifications are cancelled first; the caller then pauses for 500 ms.
        NotificationCommonUtils.cancelAllNotifications(context, MailConstants.mailNotificationId);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        // context and newArrivals are set before the notifier thread starts, because that thread
        // is given this service.
        this.context = context;
        try {
            this.newArrivals = MailCoreFacade.loadMessages(context, 1, NotificationCommonUtils.lastNotificationId, null, true);
            this.pendingCount = 16;
            if (this.newArrivals != null && this.newArrivals.length > 0) {
                // No thread is started when there are no new arrivals.
                this.updateThread = new Thread(new NewMailNotifyRunnable(this));
                this.updateThread.start();
            }
        } catch (MailException e3) {
            e3.printStackTrace();
        }
    }

    //按邮箱类型更新邮件的私密状态
    private void processMessages(MessageInfo[] messages, int boxType) {
        AccountInfo[] accounts = null;
        switch (boxType) {
            // Type 0: mail sent from one of this device's own accounts is judged by its
            // recipients, and any other mail by its sender. The account list is fetched again for
            // every message, and a message is skipped if that fetch fails.
            case 0:
                for (int i = 0; i < messages.length; i++) {
                    if (!this.running) {
                        return;
                    }
                    try {
                        accounts = MailCoreFacade.getAllAccounts(this);
                    } catch (MailException e) {
                        Log.e("PrivacyMailService", "getAccountInfoList error");
                        accounts = null;
                    }
                    if (accounts != null) {
                        // 发件人是否为本机账户
                        boolean fromList = false;
                        for (int k = 0; k < accounts.length; k++) {
                            if (messages[i].getFromAddress().getRealAddress().equals(accounts[k].getAddress())) {
                                fromList = true;
                                break;
                            }
                        }
                        if (fromList) {
                            processMessage(messages[i], boxType);
                        } else {
                            updateMessage(messages[i], boxType);
                        }
                    }
                }
                break;
            // Types 1 and 2 always go by recipients.
            case 1:
            case 2:
                for (MessageInfo message : messages) {
                    if (!this.running) {
                        return;
                    }
                    processMessage(message, boxType);
                }
                break;
            // Type 4: only messages with state 0 go through the own-account check used for type 0;
            // all others are judged by recipients.
            case 4:
                for (int i = 0; i < messages.length; i++) {
                    if (!this.running) {
                        return;
                    }
                    if (messages[i].getMessageState() == 0) {
                        try {
                            accounts = MailCoreFacade.getAllAccounts(this);
                        } catch (MailException e2) {
                            Log.e("PrivacyMailService", "getAccountInfoList error");
                            accounts = null;
                        }
                        if (accounts != null) {
                            boolean fromList = false;
                            for (int k = 0; k < accounts.length; k++) {
                                if (messages[i].getFromAddress().getRealAddress().equals(accounts[k].getAddress())) {
                                    fromList = true;
                                    break;
                                }
                            }
                            if (fromList) {
                                processMessage(messages[i], boxType);
                            } else {
                                updateMessage(messages[i], boxType);
                            }
                        }
                    } else {
                        processMessage(messages[i], boxType);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Queries one box and re-marks its messages. On a MailException the whole pass stops,
     * smart-folder update is turned off and PRIVACY_REFLECT_OFF is broadcast. On success boxMask
     * is added to updatedFlags, e.g. 0b001 with mask 0b100 becomes 0b101. It returns false if the
     * pass was stopped or the lock is gone.
     */
    boolean fetchMessages(int boxType, int boxMask) {
        try {
            MessageInfo[] messages = MailCoreFacade.queryMessages(this, boxType, 1, 0, null, false);
            if (messages != null) {
                processMessages(messages, boxType);
            }
        } catch (MailException e) {
            Log.e("PrivacyMailService", "message update error");
            this.running = false;
            SettingsStore.setSettingSmartFolderUpdate(0);
            sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF"));
            Intent intentWiget = new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
            intentWiget.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
            sendBroadcast(intentWiget);
            return false;
        }
        if (!this.running) {
            return false;
        }
        if (lock == null) {
            return false;
        }
        synchronized (lock) {
            PrivacyMailService.updatedFlags |= boxMask;
        }
        return true;
    }

    //更新收信历史、发信历史邮件
    boolean fetchHistory(int histType, int boxMask) {
        try {
            MailHistoryInfo[] histories = MailCoreFacade.getMailHistory(this, -1L, histType, 0, 0, false);
            if (histories != null) {
                processHistory(histories, histType);
            }
        } catch (MailException e) {
            Log.e("PrivacyMailService", "getHistoryList error");
            this.running = false;
            SettingsStore.setSettingSmartFolderUpdate(0);
            sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF"));
            Intent intentWiget = new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
            intentWiget.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
            sendBroadcast(intentWiget);
            return false;
        }
        if (!this.running) {
            return false;
        }
        if (lock == null) {
            return false;
        }
        synchronized (lock) {
            updatedFlags |= boxMask;
        }
        return true;
    }

    // 按收件人地址更新邮件的私密状态
    private void processMessage(MessageInfo message, int boxType) {
        boolean matched = false;
        if (!this.running) {
            return;
        }
        if (message != null) {
            AddressInfo[] addresses = message.getAddressArray();
            if (addresses != null && addresses.length != 0) {
                int i = 0;
                while (i < addresses.length) {
                    if (!this.running) {
                        return;
                    }
                    String address = MailUtil.normalizeAddress(addresses[i].getRealAddress());
                    if (this.privacyAddresses != null && this.privacyAddresses.contains(address)) {
                        matched = true;
                        break;
                    }
                    i++;
                }
                if (matched) {
                    markSecretMessage(message, boxType);
                } else {
                    unmarkSecretMessage(message, boxType);
                }
            }
        }
    }

    //更新发信和收信历史的函数
    private void processHistory(MailHistoryInfo[] histories, int histType) {
        if (this.running) {
            for (MailHistoryInfo info : histories) {
                if (!this.running) {
                    return;
                }
                if (lock == null) {
                    return;
                }
                if (info == null) {
                    return;
                }
                if (MailConstants.isEngBuild) {
                    Log.d("PrivacyMailService", histType + ":" + info.getId() + ":" + info.getSecret() + ":" + info.getAddress());
                }
                String address = info.getAddress();
                if (histType == 1) {
                    address = MailUtil.normalizeAddress(address);
                }
                boolean historyInList = false;
                if (this.privacyAddresses != null && this.privacyAddresses.contains(address)) {
                    historyInList = true;
                }
                if (historyInList) {
                    if (info.getSecret() == 0) {
                        try {
                            if (!this.running) {
                                return;
                            }
                            if (lock == null) {
                                return;
                            }
                            synchronized (lock) {
                                //将该历史记录设为私密
                                MailCoreFacade.updateMailAttribute(this, info.getId(), histType, true);
                            }
                        } catch (MailException e) {
                            Log.e("PrivacyMailService", "updateHistoryInfo Error");
                        }
                    }
                } else if (info.getSecret() == 1) {
                    try {
                        if (!this.running) {
                            return;
                        }
                        if (lock == null) {
                            return;
                        }
                        synchronized (lock) {
                            //将该历史记录设为非私密
                            MailCoreFacade.updateMailAttribute(this, info.getId(), histType, false);
                        }
                    } catch (MailException e2) {
                        Log.e("PrivacyMailService", "updateHistoryInfo Error");
                    }
                }
            }
        }
    }

    /**
     * True only when both are non-null, id, folder and account all match, and the first message
     * still has its new-arrival flag set.
     */
    private boolean isSameNewArrival(MessageInfo message, MessageInfo other) {
        if (message == null || other == null || message.getId() != other.getId() || message.getFolderId() != other.getFolderId() || message.getAccountId() != other.getAccountId() || !message.isNewArrivalFlg()) {
            return false;
        }
        return true;
    }

}
