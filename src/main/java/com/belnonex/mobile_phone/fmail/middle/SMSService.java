/*
 * Started service that receives mail for the carrier account when an intent carrying a "data" byte
 * array arrives. onStartCommand takes a short wake lock and initializes the mail core once per
 * instance. It then checks that this app is the default mailer and that an account is configured,
 * and picks the first carrier account. If automatic receiving is allowed, it either hands off to
 * the static retry timer (network state 2) or calls tryReceive, whose results return through
 * SmsMailCallbacks. Every return is START_NOT_STICKY.
 */
package com.belnonex.mobile_phone.fmail.middle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.CommCallback;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ResultCommunicationClient;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;

import app.common.util.log.Logger;

import java.util.Timer;
import com.belnonex.mobile_phone.fmail.middle.core.comm.NetworkState;

public class SMSService extends Service {
    /**
     * Shared by all instances; at most one RetryTask is pending, because startRetryTimer and
     * onStartCommand cancel any earlier timer.
     */
    private static Timer retryTimer = null;
    private final CommCallback callbacks = new SmsMailCallbacks(this);
    /**
     * Kept per instance, so the core initialization below runs once for each created service, not
     * once per start.
     */
    private boolean initialized = false;

    /**
     * Counts consecutive retries for RetryTask; it is reset to 0 only when onStartCommand cancels
     * an existing timer.
     */
    static int retryCount = 0;

    public int onStartCommand(Intent aIntent, int flags, int startId) {
        Context app = getApplication();
        ((PowerManager) app.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NXMAILCORE_SMSSERVICE").acquire(5000);
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        super.onStartCommand(aIntent, flags, startId);

        try {
            if (!this.initialized) {
                AppContext.init(app);
                MailDatabase.initialize(app);
                HtmlConvert.initHandler();
                this.initialized = true;
            }
        } catch (Exception ex) {
            Logger.error("MailService.onStartCommand() " + ex.toString());
            // A failed initialization leaves initialized false, so the next start tries it again.
            this.stopSelf(startId);
            // With START_NOT_STICKY the system does not recreate the service after killing it.
            return START_NOT_STICKY;
        }

        if (!SettingsStore.getDefaultMailer()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        } else if (!MailUtils.isAccountConfigured(app)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // A new start supersedes any pending retry and restarts the count.
        if (retryTimer != null) {
            retryTimer.cancel();
            retryCount = 0;
            retryTimer = null;
        }

        Account account = null;

        try {
            synchronized (this) {
                // Waits up to one second unless notified; an interrupt jumps to the catch below,
                // and the service then stops.
                this.wait(1000);
            }

            Account[] accounts = AccountDatabase.getAccountInfoList();

            // The first account flagged as a carrier account wins; with none, an account sync is
            // requested for id -1 and the service stops.
            if (accounts != null && accounts.length > 0) {
                for (int i = 0; i < accounts.length; ++i) {
                    if (accounts[i].carrierAccount) {
                        account = accounts[i];
                        break;
                    }
                }

            }

            if (account == null) {
                MailBroker.requestAccountSync(app, -1L);
                stopSelf(startId);
                return START_NOT_STICKY;
            }

            byte[] data = aIntent.getByteArrayExtra("data");
            if (data == null) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }

            long accountId = account.id;
            // When not roaming, the normal automatic-receiving setting applies, and when roaming,
            // the roaming one does. E.g. roaming with the roaming setting off gives false, and the
            // service just stops.
            boolean isReceive = (!NetworkState.isRoaming(app) && SettingsStore.getAutomaticReceiving(accountId)) || (NetworkState.isRoaming(app) && SettingsStore.getAutomaticReceivingEnabledWhileRoaming(accountId));
            if (isReceive && SettingsStore.getDefaultMailer()) {
                if (NetworkState.getNetworkState(app) == 2) {
                    Logger.info("SMSService startRetryTimer");
                    startRetryTimer(accountId, startId, app);
                    // This path returns without stopSelf; RetryTask later receives mail or stops
                    // the service.
                    return START_NOT_STICKY;
                }

                MailBroker broker = MailBroker.getInstance(app);
                this.tryReceive(broker, accountId, startId);
            }
        } catch (InterruptedException ex) {
            Logger.error("SMSService.onStartCommand() " + ex.toString());
        } catch (DatabaseException ex) {
            Logger.error("SMSService.onStartCommand() " + ex.toString());
        }

        // stopSelf(startId) stops the service only if startId is the most recent start id, so an
        // overlapping newer start keeps it running.
        this.stopSelf(startId);
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    void startRetryTimer(long accountId, int startId, Context context) {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        retryTimer = new Timer();
        // The RetryTask runs once after 2000 ms on the timer's background thread.
        retryTimer.schedule(new RetryTask(this, context, accountId, startId), 2000L);
    }

    boolean tryReceive(MailBroker broker, long accountId, int startId) {
        boolean successful = true;
        int state = broker.getStatus(accountId, true);
        // Status 0 starts a mailbox update with the start id passed along and with this service's
        // callbacks. Status 2 schedules a roaming check, and any other status does nothing.
        // Returns true only for status 0.
        if (state == 0) {
            broker.updateMailbox(accountId, false, (long) startId, this.callbacks, 3);
        } else {
            successful = false;
            if (state == 2) {
                ResultCommunicationClient client = ResultCommunicationClient.getInstance(this.getApplication());
                client.bind();
                client.scheduleRoamingCheck(3, accountId, -1L);
                client.scheduleUnbind();
            }
        }

        return successful;
    }
}
