/*
 * Runs a background Android service that keeps automatic mail receiving on schedule and restarts
 * IMAP IDLE work, driven only by intents from the static action helpers or by alarms it sets on
 * itself. onStartCommand takes a short wake lock, initializes the core once, then dispatches on
 * the intent action. Wakeup alarms sync one account through MailBroker and re-arm the next wakeup,
 * connectivity intents poll the network until startIdle can run, and refresh and watcher intents
 * arm or cancel their own alarms. Per-account schedule state lives in the static syncReports map
 * of SyncState entries, guarded by synchronizing on that map. It is loaded lazily from
 * AccountDatabase and SettingsStore and mirrored into the SyncReports shared preferences and the
 * wakeup alarm's extras. After a command the service asks to stop unless some account's receive
 * server has protocol 1 with useIdle set.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.comm.CommCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ResultCommunicationClient;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import app.common.util.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import com.belnonex.mobile_phone.fmail.middle.core.comm.NetworkState;

/**
 * MailService
 */
public class MailService extends Service {
    /**
     * Key names for the preference item to store the last check time
     */
    private static final String PREFERENCE_STORE_NOMAIL = "prevSyncTime_";

    /**
     * MailService internal object
     */
    Context appContext;


    /**
     * Flag indicating in Stage 1
     */
    private boolean stage1Pending = false;

    /**
     * Information holding class list for automatic receive
     */
    private static HashMap syncReports = new HashMap();

    /**
     * Common reference to preferences for automatic receiving
     */
    private static SharedPreferences syncPrefs;

    /**
     * Callback object for MailBroker
     */
    private final CommCallback listener
            = new MailBrokerCallback(this);

    /**
     * Sets the broker to run a new sync (two stage).
     *
     * @param context used to start the service
     */
    public static void actionConnectivity(Context context) {
        // Sends the connectivity action with no STAGE1_TIMEOUT extra, so onStartCommand treats it
        // as a new network poll. It either sets a deadline three minutes ahead or, if a poll is
        // already pending, returns at once.
        Intent i = new Intent();
        i.setClass(context, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_CONNECTIVITY");
        context.startService(i);
    }

    /**
     * Notifies the service that the connectivity has changed.
     *
     * @param context used to start the service
     */
    public static void actionConnectivityChange(Context context) {
        // The change action is dropped early when the service is already initialized and
        // getAllAccounts fails or returns null. Otherwise startIdle runs and the wakeup is
        // rescheduled only if the network is usable right now, with no retry alarm.
        Intent i = new Intent();
        i.setClass(context, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_CONNECTIVITY_CHANGE");
        context.startService(i);
    }

    /**
     * Rebuilds the auto-receive schedule.
     *
     * @param context for broker service object
     */
    public static void actionReschedule(Context context) {
        // Makes onStartCommand rebuild syncReports from current settings and re-arm the single
        // wakeup alarm.
        Intent i = new Intent();
        i.setClass(context, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_RESCHEDULE");
        context.startService(i);
    }

    /**
     * Cancels all scheduled auto-receiving.
     *
     * @param context for broker service object
     */
    public static void actionCancel(Context context) {
        // Cancels the wakeup alarm, then stops the service only if stopServiceIfIdle finds no IDLE
        // account; IDLE watcher and refresh alarms are left alone.
        Intent i = new Intent();
        i.setClass(context, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_CANCEL");
        context.startService(i);
    }

    /**
     * Stops MailService.
     *
     * @param context for broker service object
     */
    public static void actionStop(Context context) {
        // Cancels the wakeup alarm and requests stopSelf for this start regardless of any
        // account's IDLE settings.
        Intent i = new Intent();
        i.setClass(context, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_STOP");
        context.startService(i);
    }

    /**
     * Check mail refresh
     *
     * @param context for broker service object
     */
    public static void actionRefresh(Context context) {
        Intent i = new Intent();
        i.setClass(context, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_REFRESH_SET");
        // The value -1 tells onStartCommand to recompute the shortest IDLE refresh time over all
        // accounts instead of reusing a stored one. The REFRESH_SET handling also calls
        // refreshIdle on the broker first.
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.REFRESH_TIME", Long.valueOf(-1L));
        context.startService(i);
    }

    /**
     * This method used to alert the MailService that a new IMAP idle read timeout watcher
     * should be registered, by creating and scheduling an intent to MailService
     *
     * @param context for broker service object
     * @param accountId The account id of IMAP account
     * @param idleTime The ID of the folder being watched.
     */
    public static void actionSetLocalImapIdleReadTimeoutWatcher(final Context context, final long accountId,
            final long idleTime) {
        final Intent i = new Intent();
        i.setClass(context, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.SET_IMAP_IDLE_READ_TIMEOUT_WATCHER");
        // The idleTime argument travels in the folder-id extra. watcherPendingIntent reads both
        // extras back to build a per-account, per-folder alarm that fires 310,000 ms after this
        // intent is handled.
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.WATCHER_ACCOUNT_ID", accountId);
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.EXTRA_FOLDER_ID", idleTime);

        context.startService(i);
    }

    /**
     * This method used to cancel a current IMAP idle read timeout watcher.
     * @param context
     * @param accountId
     * @param idleTime
     */
    public static void actionCancelIdleReadTimeoutWatcher(final Context context, final long accountId,
            final long idleTime) {
        final Intent i = new Intent();
        i.setClass(context, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.CANCEL_IMAP_IDLE_READ_TIMEOUT_WATCHER");
        // Must carry the same account and folder values used when the watcher was set, because
        // cancelIdleReadTimeoutWatcher rebuilds the PendingIntent from them and only an equal one
        // is cancelled.
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.WATCHER_ACCOUNT_ID", accountId);
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.EXTRA_FOLDER_ID", idleTime);
        context.startService(i);
    }

    /* (非 Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means no client can bind; all work arrives through startService intents
        // and alarms.
        return null;
    }

    /**
     * Global variable representing the last ID of the specified task
     */
    int lastStartId;

    /**
     * Flag for initialization complete
     */
    private boolean initialized = false;

    /**
     * Handles every action in one pass. It gates connectivity changes, takes a wake lock with an
     * optional pause, and runs one-time initialization. A first dispatch covers refresh and IDLE
     * watcher actions, then a second covers wakeup, cancel, stop, reschedule, connectivity and
     * refresh-set actions. The return value follows whether a stop was requested.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appContext = getApplication();
        // A connectivity change that arrives after initialization returns START_NOT_STICKY
        // early when the account list cannot be read. In that case no wake lock is taken and no
        // further work is done.
        if (null != intent && intent.getAction().equals("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_CONNECTIVITY_CHANGE")) {
            if (initialized) {//in order to let mail service initial firstly and then receive connectivity change
                AccountInfo[] accountArray = null;
                try {
                    accountArray = MailCoreFacade.getAllAccounts(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == accountArray) {
                    super.onStartCommand(intent, flags, startId);
                    return START_NOT_STICKY;
                }
            }
        }

        // The partial wake lock is never released explicitly; acquire(5000) lets it lapse after 5
        // seconds, which covers the one-second pause below and the start of dispatch.
        final PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wl
                = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NXMAILCORE_MAILSERVICE");
        wl.acquire(5000);
        // A null intent, as Android passes when restarting a sticky service, becomes an empty
        // action. It matches no branch and only reaches stopServiceIfIdle.
        String action = intent != null ? intent.getAction() : "";
        Logger.info("MailService:onStartCommand()action " + action);
        // Every action outside this list, such as wakeup, cancel, stop and both connectivity
        // actions, waits one second before dispatch. The listed refresh and IDLE watcher actions
        // skip the wait. An interrupt during the sleep is swallowed and processing continues.
        if (!"com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_RESCHEDULE".equals(action)
            && !"com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_REFRESH_SET".equals(action)
            && !"com.belnonex.mobile_phone.fmail.middle.intent.action.SET_IMAP_IDLE_READ_TIMEOUT_WATCHER".equals(action)
            && !action.startsWith("com.belnonex.mobile_phone.fmail.middle.intent.action.RESET_IMAP_IDLE")
            && !"com.belnonex.mobile_phone.fmail.middle.intent.action.CANCEL_IMAP_IDLE_READ_TIMEOUT_WATCHER".equals(action)){
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        super.onStartCommand(intent, flags, startId);

        try {
            // initialized is an instance field, so a new service instance repeats these setup
            // calls. If any of them throws, the wakeup alarm is cancelled and the start is dropped
            // without setting the flag, so the next start tries again.
            if (!initialized) {
                AppContext.init(appContext);
                MailDatabase.initialize(appContext);
                HtmlConvert.initHandler();
                initialized = true;
            }
        } catch (final Exception e) {
            Logger.error("MailService.onStartCommand() " + e.toString());
            cancelWakeup();
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        lastStartId = startId;

        // This dispatch and the one below are separate chains. REFRESH_SET passes through both: it
        // first refreshes the broker's IDLE state and later re-arms its own alarm.
        final MailBroker disp = MailBroker.getInstance(appContext);
        //Refresh timing Broadcast
        if ("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_REFRESH_SET".equals(action)) {
            disp.refreshIdle();
            // Set the IMAP receive timeout to watch signal.
        } else if ("com.belnonex.mobile_phone.fmail.middle.intent.action.SET_IMAP_IDLE_READ_TIMEOUT_WATCHER".equals(action)) {
            // 310,000 ms is 5 minutes 10 seconds. The PendingIntent equals any earlier one for the
            // same account and folder, so setting it again moves that watcher's deadline forward
            // rather than adding a second alarm.
            PendingIntent pi = watcherPendingIntent(intent);
            AlarmManager alarmMgr = (AlarmManager) (getSystemService(ALARM_SERVICE));
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 310000, pi);
        } else if (action.startsWith("com.belnonex.mobile_phone.fmail.middle.intent.action.RESET_IMAP_IDLE")) {
            long accountId = intent.getLongExtra(
                    "com.belnonex.mobile_phone.fmail.middle.intent.extra.WATCHER_ACCOUNT_ID", -1);
            long folderId = intent.getLongExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.EXTRA_FOLDER_ID", -1);
            Log.i("idle-test", "MailService:onStartCommand() mailBroker.updateMailForIdleTimeout()" +
                    "accountId=" + accountId + ";folderId=" + folderId);
            disp.updateForIdleTimeout(accountId, folderId);
            // When IDLE is terminated due to refresh, cancel the IDLE timeout signal.
        } else if ("com.belnonex.mobile_phone.fmail.middle.intent.action.CANCEL_IMAP_IDLE_READ_TIMEOUT_WATCHER".equals(action)) {
            cancelIdleReadTimeoutWatcher(intent);
        }

        MailUtils.initialize(appContext);

        boolean isStonService = false;

        // Auto-receive reception signal
        if ("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_WAKEUP".equals(action)) {
            // Restores lastRun values carried in the alarm's ACCOUNT_INFO extra into entries
            // freshly loaded with lastRun 0. This lets a schedule survive the process being killed
            // between alarms.
            applyAccountInfo(intent);
            AlarmManager alarmMgr = (AlarmManager) (getSystemService(ALARM_SERVICE));
            long eventAccountId = intent.getLongExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.ACCOUNT", -1);
            // This 10-minute fallback shares its PendingIntent identity with every wakeup alarm,
            // so it replaces the pending one. scheduleNextWakeup overwrites it again on the paths
            // that reach it, so it stays in place only when a sync is started here.
            PendingIntent pi = wakeupPendingIntent(eventAccountId, null);
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 600000, pi); // 10Minutes
            // A negative account id comes, for example, from scheduleNextWakeup when no active
            // account had its next run within the hour. Then there is nothing to sync and only the
            // schedule is rebuilt.
            if (0 <= eventAccountId) {
                boolean sync = false;
                int status = disp.getStatus(eventAccountId, true);
                // The status codes are used as returned. 0 starts a mailbox sync reporting to
                // listener. 2 binds ResultCommunicationClient, schedules a check and then
                // scheduleUnbind, in that order. Any other value does neither.
                if (status == 0) {
                    disp.syncMailbox(eventAccountId, true, startId, listener, 3);
                    sync = true;
                } else if (status == 2) {
                    final ResultCommunicationClient client = ResultCommunicationClient.getInstance(appContext);
                    client.bind();
                    client.scheduleRoamingCheck(0, eventAccountId, -1L);
                    client.scheduleUnbind();
                }
                // When no sync was started, the account still counts as run now. For an active
                // entry, touchSyncReport sets lastRun to the current time and nextRun one interval
                // later, so the next alarm does not fire for it at once.
                if (!sync) {
                    touchSyncReport(eventAccountId);
                    scheduleNextWakeup(alarmMgr);
                }
            } else {
                scheduleNextWakeup(alarmMgr);
                isStonService = stopServiceIfIdle(startId);
            }
            stage1Pending = false;
        } else if ("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_CANCEL".equals(action)) {
            // Only the wakeup alarm is cancelled. syncReports keeps its entries, and the service
            // stops only if no account needs IDLE.
            cancelWakeup();
            isStonService = stopServiceIfIdle(startId);
            stage1Pending = false;
        } else if ("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_STOP".equals(action)) {
            // stopSelf(startId) stops only if no newer start has arrived, but isStonService is set
            // to true regardless, so the closing idle check is skipped.
            cancelWakeup();
            stopSelf(startId);
            stage1Pending = false;
            isStonService = true;
            // Timing rebuild signal
        } else if ("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_RESCHEDULE".equals(action)) {
            // Rebuilding before scheduling lets changed intervals or enable flags take effect;
            // refreshSyncReports decides how each lastRun carries over.
            refreshSyncReports();
            AlarmManager alarmMgr = (AlarmManager) (getSystemService(ALARM_SERVICE));
            scheduleNextWakeup(alarmMgr);
            isStonService = stopServiceIfIdle(startId);
            stage1Pending = false;
            // Do not receive signal until it can receive
        } else if ("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_CONNECTIVITY".equals(action)) {
            Logger.info(" stage1.");
            long nowTime = SystemClock.elapsedRealtime();
            // Alarms set by this branch carry the original deadline in STAGE1_TIMEOUT, so only the
            // first intent has -1. Example: a first intent at elapsed time 1,000,000 gets a
            // deadline of 1,180,000. Rechecks come every 15,000 ms until the deadline has passed,
            // then every 120,000 ms.
            long timeOut = intent.getLongExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.STAGE1_TIMEOUT", -1);
            if (timeOut == -1) {
                // A fresh poll while one is pending does not start a second chain of rechecks; it
                // only runs the idle stop check and returns.
                if (stage1Pending) {
                    isStonService = stopServiceIfIdle(startId);
                    Logger.info("isStonService " + isStonService);
                    return isStonService ? START_NOT_STICKY : START_STICKY;
                }
                timeOut = nowTime + (3 * 60 * 1000);
            }
            stage1Pending = true;
            Log.v("test181", "ConnectionType=" + NetworkState.getNetworkState(appContext));
            // The network counts as usable only when getNetworkState is not 2 and
            // isNetworkConnected is true; the same test gates the connectivity-change branch.
            if (NetworkState.getNetworkState(appContext) != 2
                    && NetworkState.isNetworkConnected(appContext)) {
                Log.v("test181", "watcher end----network ok startIdle");
                // Clearing the flag ends the poll, so the next fresh connectivity intent starts a
                // new one. No further recheck alarm is set on this path.
                stage1Pending = false;
                disp.startIdle();
                refreshSyncReports();
                AlarmManager alarmMgr = (AlarmManager) (getSystemService(ALARM_SERVICE));
                scheduleNextWakeup(alarmMgr);
            } else {
                Log.v("test181", "watcher running---network still bad");
                long recheckTiming = 15 * 1000;
                if (timeOut < nowTime) {
                    // Stage 1 has timed out: recheck at the stage 2 interval
                    Logger.info(" stage2.");
                    recheckTiming = 120 * 1000; // 2 minutes
                }
                final AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                final Intent timeIntent = new Intent();
                timeIntent.setClass(MailService.this, MailService.class);
                timeIntent.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_CONNECTIVITY");
                timeIntent.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.STAGE1_TIMEOUT", timeOut);

                // Request code 0 with this action gives one PendingIntent for all rechecks. Each
                // new alarm replaces the previous one, and FLAG_UPDATE_CURRENT refreshes its
                // deadline extra.
                final PendingIntent pendingIntent
                        = PendingIntent.getService(MailService.this, 0, timeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nowTime + recheckTiming, pendingIntent);
            }
        } else if ("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_CONNECTIVITY_CHANGE".equals(action)) {
            Log.v("test181", "startIdleByConnectivityChange---connectivity changed");
            // Unlike the connectivity action, a bad network here just returns with no recheck
            // alarm, and stage1Pending is not touched.
            if (NetworkState.getNetworkState(appContext) != 2
                    && NetworkState.isNetworkConnected(appContext)) {
                Log.v("test181", "startIdleByConnectivityChange---connectivity change ok----startIdle");
                disp.startIdle();
                refreshSyncReports();
                AlarmManager alarmMgr = (AlarmManager) (getSystemService(ALARM_SERVICE));
                scheduleNextWakeup(alarmMgr);
            } else {
                Log.v("test181", "startIdleByConnectivityChange---connectivity change still bad return");                
            }


            // Fixed timing
        } else if ("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_REFRESH_SET".equals(action)) {
            long refreshTime = intent.getLongExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.REFRESH_TIME", -1);

            // When refreshTime is -1, the shortest getImapIdleRefreshTime among accounts with the
            // IDLE setting on is chosen. Example: accounts with 600 and 300 give 300, and the
            // alarm below fires 300 × 1000 = 300,000 ms later. If no account qualifies or the read
            // fails, it stays -1 and the alarm is cancelled.
            if (refreshTime == -1) {
                Account[] accounts;
                try {
                    accounts = AccountDatabase.getAccountInfoList();
                } catch (final DatabaseException e) {
                    Logger.error("MailService.idleRefreshWatcher() " + e.toString());
                    accounts = null;
                }
                if (accounts != null) {
                    for (int i = 0; i < accounts.length; i++) {
                        long accountId = accounts[i].id;
                        if (SettingsStore.getImapIdleSetting(accountId)) {
                            final long timing = SettingsStore.getImapIdleRefreshTime(accountId);
                            // The -1 test takes the first qualifying account's value; later
                            // accounts replace it only with a smaller one.
                            if (refreshTime == -1 || refreshTime > timing) {
                                refreshTime = timing;
                            }
                        }
                    }
                }
            }
            // The re-armed alarm carries the chosen refreshTime, so each delivery reuses it and
            // sets the next alarm without recomputing. This forms a chain that lasts until a
            // request resolving to -1 cancels it.
            final Intent i = new Intent();
            i.setClass(MailService.this, MailService.class);
            i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_REFRESH_SET");
            i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.REFRESH_TIME", refreshTime);

            final PendingIntent pendingIntent
                    = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            final AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

            if (refreshTime == -1) {
                alarmMgr.cancel(pendingIntent);
            } else {
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, refreshTime * 1000 + SystemClock
                        .elapsedRealtime(), pendingIntent);
            }

        } else {
            // Any other action, including the empty action of a null intent and the IDLE watcher
            // actions, only checks whether the service can stop.
            isStonService = stopServiceIfIdle(startId);
        }

        // Branches that did not already request a stop get the idle check here. stopSelf(startId)
        // takes effect only while startId is still the latest start.
        if (!isStonService) {
            // MailService does not execute other than synchronization processing, so if there is no transmission request,
            // Please change the design if there is stop request in the middle of processing
            isStonService = stopServiceIfIdle(startId);
        }
        Logger.info("isStonService " + isStonService);
        // START_NOT_STICKY is returned once stopSelf has been requested, and START_STICKY
        // while an IMAP IDLE account keeps the service running.
        return isStonService ? START_NOT_STICKY : START_STICKY;
    }
    /**
     * When the app's task is removed, schedules a REFRESH_SET intent one second ahead with no
     * REFRESH_TIME extra, so the refresh time is recomputed as -1. It equals the refresh alarm's
     * PendingIntent, so it replaces that alarm, and FLAG_UPDATE_CURRENT drops the stored refresh
     * time. ELAPSED_REALTIME does not wake a sleeping device.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("MailService", "=============enter onTaskRemoved");
        final Intent i = new Intent();
        i.setClass(MailService.this, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_REFRESH_SET");

        final PendingIntent pendingIntent
                = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+1000, pendingIntent);
    }

    /**
     * Reconstructs the auto receive information holding class list.
     */
    private void refreshSyncReports() {
        synchronized (syncReports) {
            // The old map is copied before the rebuild so each account's lastRun can carry over.
            // An account that just became active starts its interval now. One that was already
            // active keeps its previous lastRun unless its interval changed, in which case it
            // starts its interval now. One not seen before is read from preferences,
            // defaulting to now.
            HashMap oldSyncReports = new HashMap(syncReports);
            // Clearing first is required because setupSyncReports(-1) loads nothing while the map
            // is non-empty. The copy in oldSyncReports keeps the previous lastRun values.
            syncReports.clear();
            setupSyncReports(-1);

            for (Iterator iter = syncReports.values().iterator(); iter.hasNext(); ) {
                SyncState mailReport = (SyncState) iter.next();

                if (mailReport.active) {
                    SyncState prevState = (SyncState) oldSyncReports.get(mailReport.account.id);
                    if (prevState != null) {

                        if (!prevState.active) {
                            mailReport.lastRun = SystemClock.elapsedRealtime();
                        } else {
                            if (prevState.retryCount != mailReport.retryCount) {
                                mailReport.lastRun = SystemClock.elapsedRealtime();
                            } else {
                                mailReport.lastRun = prevState.lastRun;
                            }
                        }
                    } else {
                        mailReport.lastRun = restoreSyncData(getApplicationContext(), mailReport.account.id);
                        long now = SystemClock.elapsedRealtime();
                        Log.d("MailServiceDebug", "refreshSyncReports: 1mPrevSyncTime:" + mailReport.lastRun + " interval:" + mailReport.retryCount + " nowTime:" + now);
                    }
                    Log.d("MailServiceDebug", "refreshSyncReports: 5mPrevSyncTime:" + mailReport.lastRun);
                    // retryCount is the interval in minutes. Example: lastRun 5,000,000 and
                    // retryCount 15 give nextRun 5,000,000 + 15 × 60,000 = 5,900,000.
                    if (mailReport.retryCount > 0 && mailReport.lastRun != 0) {
                        mailReport.nextRun = mailReport.lastRun + mailReport.retryCount * 1000 * 60;
                    }
                }
            }
        }
    }

    /**
     * Builds the IDLE watcher PendingIntent from the account and folder extras of any intent
     * carrying them, with request code 50 and an action ending in accountId:folderId. Matching
     * ignores extras but compares actions, so each pair gets its own alarm. The same inputs always
     * yield an equal PendingIntent that can be cancelled later. Missing extras default to -1.
     */
    PendingIntent watcherPendingIntent(final Intent intent) {
        long accountId = intent.getLongExtra(
                "com.belnonex.mobile_phone.fmail.middle.intent.extra.WATCHER_ACCOUNT_ID", -1);
        long folderId = intent.getLongExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.EXTRA_FOLDER_ID", -1);
        Intent i = new Intent();
        i.setClass(MailService.this, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.RESET_IMAP_IDLE" + accountId + ":" + folderId);
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.WATCHER_ACCOUNT_ID", accountId);
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.EXTRA_FOLDER_ID", folderId);

        PendingIntent pi = PendingIntent.getService(MailService.this, 50, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pi;
    }

    /**
     * Cancel all auto-reception
     */
    private void cancelWakeup() {
        // Extras are ignored when PendingIntents are matched, so this bare wakeup intent with
        // request code 0 matches whichever wakeup alarm is pending and cancels it.
        AlarmManager alarmMgr = (AlarmManager) (getSystemService(ALARM_SERVICE));
        alarmMgr.cancel(wakeupPendingIntent(-1, null));
    }

    /**
     * Save the information of the auto-receive information storing class list for each account.
     *
     * @param context
     */
    private static void saveSyncData(Context context) {
        // Writes each entry's lastRun to the SyncReports preferences under prevSyncTime_ plus the
        // account id, skipping entries whose lastRun is 0. All writes are committed with one
        // apply, and an empty map writes nothing. restoreSyncData reads these keys back when an
        // account reappears in refreshSyncReports.
        Log.d("MailServiceDebug", "saveSyncData: s");
        if (syncReports.size() == 0) {
            Log.d("MailServiceDebug", "size: 0");
            return;
        }
        if (syncPrefs == null) {
            syncPrefs = context.getSharedPreferences("SyncReports", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = syncPrefs.edit();
        Iterator iterator = syncReports.values().iterator();
        do {
            if (!iterator.hasNext()) {
                editor.apply();
                return;
            }

            SyncState state = (SyncState) iterator.next();
            long accountId = state.account.id;
            // This lookup uses the entry's own account id, so it returns the same entry as state.
            SyncState prevState = (SyncState) syncReports.get(accountId);
            if (prevState == null || prevState.lastRun == 0) {
                continue;
            }
            editor.putLong(PREFERENCE_STORE_NOMAIL + accountId, prevState.lastRun);
        } while (true);
    }

    /**
     * Based on the account ID, the auto receive execution time holding class object is retrieved.
     *
     * @param accountId The object ID.
     * @return The auto receive execution time holding class object. If an object cannot be obtained, return null.
     */
    SyncState touchSyncReport(long accountId) {
        // Loads this account's entry if it is missing; null comes back when the database has no
        // such account or the read fails. For an active entry the run is recorded as now and
        // nextRun is set one interval, in minutes, later. An inactive entry is returned unchanged.
        setupSyncReports(accountId); // Rebuild automatic information storage class list.

        synchronized (syncReports) {
            SyncState mailReport = (SyncState) syncReports.get(accountId);
            if (mailReport == null) {
                return null;
            }

            if (mailReport.active) {
                mailReport.lastRun = SystemClock.elapsedRealtime();
                if (mailReport.retryCount > 0) {
                    mailReport.nextRun = mailReport.lastRun + mailReport.retryCount * 1000 * 60;
                }
            }

            return mailReport;
        }
    }

    /**
     * Restore data of the check time of each account for auto receiving.
     *
     * @param context
     * @param accountId   The account ID to acquire the auto reception check time.
     * @return Auto receive check time.
     */
    private static long restoreSyncData(Context context, long accountId) {
        // An account with no stored key gets the current elapsed time, so its first interval
        // starts now rather than firing at once.
        Log.d("MailServiceDebug", "restoreSyncData: saccountId:" + accountId);
        if (syncPrefs == null) {
            syncPrefs = context.getSharedPreferences("SyncReports", Context.MODE_PRIVATE);
        }
        return syncPrefs.getLong(PREFERENCE_STORE_NOMAIL + accountId, SystemClock.elapsedRealtime());
    }

    /**
     * Based on the auto-receive information holding class list, set the next auto-receiving trigger.
     *
     * @param alarmMgr The application level alarm service.
     * @see android.app.AlarmManager
     */
    void scheduleNextWakeup(AlarmManager alarmMgr) {
        // Loads all accounts only if the map is empty, then picks the wakeup time while holding
        // the map lock.
        setupSyncReports(-1);

        synchronized (syncReports) {
            SyncState activeMessage = null;
            // The alarm fires at most one hour ahead even if no active account is due by then. In
            // that case activeMessage stays null and the wakeup carries account -1.
            long nextRun = SystemClock.elapsedRealtime() + 3600000;
            long checkTime = SystemClock.elapsedRealtime();
            boolean setAlarm = false;
            long[] accountInfo = new long[syncReports.size() * 2];
            int index = 0;
            for (Iterator iter = syncReports.values().iterator(); iter.hasNext(); ) {
                SyncState mailReport = (SyncState) iter.next();

                if (mailReport.active && mailReport.retryCount > 0) {
                    // An active entry never run, or already past its nextRun, sets the trigger to
                    // 0, a past time at which AlarmManager fires at once. Otherwise the earliest
                    // nextRun wins. Example: at now 1,000,000 with nextRun values 1,600,000 and
                    // 2,200,000, the alarm is set for 1,600,000 for the first account.
                    if (mailReport.lastRun == 0 || mailReport.nextRun < checkTime) {
                        activeMessage = mailReport;
                        nextRun = 0;
                    } else if (mailReport.nextRun < nextRun) {
                        nextRun = mailReport.nextRun;
                        activeMessage = mailReport;
                    }

                    setAlarm = true;
                    // accountInfo stores pairs of account id and lastRun; applyAccountInfo reads
                    // the same layout back from the alarm's extras.
                    accountInfo[index] = mailReport.account.id;
                    index++;
                    accountInfo[index] = mailReport.lastRun;
                    index++;
                }
            }

            // Unused slots are filled with -1. Example: three entries with one active give id,
            // lastRun, -1, -1, -1, -1.
            for (int i = index; i < accountInfo.length; i++) {
                accountInfo[i] = -1;
            }

            // With no active account that has a positive interval, any pending wakeup is cancelled
            // instead of armed. When an alarm is armed, the preferences are saved afterwards.
            if (!setAlarm) {
                cancelWakeup();
            } else {
                long triggerId = activeMessage != null ? activeMessage.account.id : -1;
                PendingIntent pi = wakeupPendingIntent(triggerId, accountInfo);
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextRun, pi);
                saveSyncData(getApplicationContext());
            }
        }
    }

    /**
     * Determine the last auto-receive execution time for each account and store the auto-receive information holding class list.
     *
     * @param intent The Intent of the application.
     * @see android.content.Intent
     */
    void applyAccountInfo(Intent intent) {
        setupSyncReports(-1);

        synchronized (syncReports) {
            // The array comes from scheduleNextWakeup through the alarm's extras and is read as
            // id, lastRun pairs. A wakeup without the extra, such as the 10-minute fallback,
            // changes nothing.
            long[] accountInfo = intent.getLongArrayExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.ACCOUNT_INFO");
            if (accountInfo == null) {
                return;
            }

            for (int i = 0; i < accountInfo.length; ) {
                long accountId = accountInfo[i];
                i++;
                long lastRun = accountInfo[i];
                i++;
                SyncState mailReport = (SyncState) syncReports.get(accountId);

                if (mailReport == null) {
                    continue;
                }

                // Only entries with lastRun 0, as freshly loaded ones have, take the carried
                // value; an entry already holding a lastRun keeps it.
                if (mailReport.active && mailReport.lastRun == 0) {
                    mailReport.lastRun = lastRun;
                    if (mailReport.retryCount > 0 && lastRun != 0) {
                        mailReport.nextRun = lastRun + mailReport.retryCount * 1000 * 60;
                    }
                }
            }
        }
    }

    /**
     * Creates the PendingIntent for the Wakeup action.
     *
     * @param accountId
     * @param accountInfo
     * @return Wakeup The created Intent.
     * @see android.app.PendingIntent
     */
    PendingIntent wakeupPendingIntent(long accountId, long[] accountInfo) {
        // Every wakeup alarm uses this action and request code 0, so there is only one pending
        // wakeup at a time. Setting a new one replaces it, and FLAG_UPDATE_CURRENT swaps in the
        // new account id and info array.
        Intent i = new Intent();
        i.setClass(MailService.this, MailService.class);
        i.setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_WAKEUP");
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.ACCOUNT", accountId);
        i.putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.ACCOUNT_INFO", accountInfo);

        PendingIntent pi = PendingIntent.getService(MailService.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return pi;
    }

    /**
     * Establish auto-receive information to hold account auto-receive information.
     *
     * @param accountId The account ID, or -1 for all accounts.
     */
    void setupSyncReports(long accountId) {
        // Takes the map lock before loading. scheduleNextWakeup and applyAccountInfo call this
        // before taking the same lock themselves.
        synchronized (syncReports) {
            setupSyncReportsLocked(accountId);
        }
    }

    /**
     * Set automatic reception information holding class list.
     * <p/>
     * If -1 is specified for accountId, all accounts are loaded when the list is empty.
     *
     * @param accountId The account ID, or -1 for all accounts.
     */
    private void setupSyncReportsLocked(final long accountId) {
        // With -1, a non-empty map counts as loaded and nothing is read. A newly added account
        // therefore appears only after the map is cleared, as refreshSyncReports does, or after
        // touchSyncReport loads it by id.
        if (accountId == -1) {
            if (syncReports.size() > 0) {
                return;
            }
        } else {
            if (syncReports.containsKey(accountId)) {
                return;
            }
        }

        Account[] accounts = null;
        try {
            if (accountId == -1) {
                accounts = AccountDatabase.getAccountInfoList();
            } else {
                // A null result from the lookup by id is wrapped in the array and then skipped by
                // the null check below.
                final Account accountInfo = AccountDatabase.getAccountInfoById(accountId);
                accounts = new Account[]{accountInfo};
            }
        } catch (final DatabaseException e) {
            Logger.error("MailService.setupSyncReportsLocked() " + e.toString());
            accounts = null;
        }
        if (accounts == null) {
            return;
        }

        for (Account account : accounts) {
            if (account != null) {
                final SyncState mailReport = new SyncState();
                mailReport.account = account;
                // An entry is active only when automatic receiving is on and the interval is
                // positive. lastRun and nextRun start at 0 so callers can fill them from memory,
                // preferences or alarm extras.
                mailReport.active = SettingsStore.getAutomaticReceiving(account.id);
                mailReport.nextRun = 0;
                mailReport.lastRun = 0;

                mailReport.retryCount = SettingsStore.getAutomaticReceivingInterval(account.id);
                if (mailReport.retryCount <= 0) {
                    mailReport.active = false;
                }
                syncReports.put(account.id, mailReport);
            }
        }
    }

    /**
     * Stop the service if there is no account that has enabled the IMAP push function.
     */
    boolean stopServiceIfIdle(final int id) {
        // A database failure leaves accounts null, which counts as no IDLE account and stops the
        // service.
        Account[] accounts;
        try {
            accounts = AccountDatabase.getAccountInfoList();
        } catch (final DatabaseException e) {
            Logger.error("MailService.stopService() " + e.toString());
            accounts = null;
        }
        boolean allStandBy = true;
        if (accounts != null) {
            for (final Account info : accounts) {
                final Server receiveServer = info.receiveServer;

                if (receiveServer == null) {
                    continue;
                }
                // Only a receive server with protocol 1 and useIdle set keeps the service running;
                // accounts without a receive server are skipped.
                if (receiveServer.protocol == 1 && receiveServer.useIdle) {
                    allStandBy = false;
                    break;
                }
            }
        }
        if (allStandBy) {
            // stopSelf(id) has effect only if id is still the most recent start id. A start that
            // arrived in the meantime keeps the service alive even though true is returned.
            stopSelf(id);
        }
        return allStandBy;
    }

    /**
     * Clear auto-receive data
     *
     * @param context
     */
    public static void clearSyncData(Context context) {
        // Wipes every stored lastRun and empties the in-memory map, so the next setupSyncReports
        // call reloads all accounts with lastRun 0.
        Log.d("MailServiceDebug", "clearSyncData: s");
        if (syncPrefs == null) {
            syncPrefs = context.getSharedPreferences("SyncReports", Context.MODE_PRIVATE);
        }
        syncPrefs.edit().clear().apply();
        syncReports.clear();
    }

    public static void deleteSyncData(Context context, long accountId) {
        // Removes only the stored lastRun key for one account; its entry in syncReports is left as
        // is.
        Log.d("MailServiceDebug", "deleteSyncData: s");
        if (syncPrefs == null) {
            syncPrefs = context.getSharedPreferences("SyncReports", Context.MODE_PRIVATE);
        }
        String s = PREFERENCE_STORE_NOMAIL + accountId;
        if (syncPrefs.contains(s)) {
            SharedPreferences.Editor editor = syncPrefs.edit();
            editor.remove(s);
            editor.apply();
        }
    }

    public void cancelIdleReadTimeoutWatcher(final Intent intent) {
        // Rebuilds the watcher PendingIntent from the intent's account and folder extras. It then
        // matches the one armed by SET_IMAP_IDLE_READ_TIMEOUT_WATCHER and cancels that alarm.
        final PendingIntent pendingIntent = watcherPendingIntent(intent);
        final AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
    }
}
