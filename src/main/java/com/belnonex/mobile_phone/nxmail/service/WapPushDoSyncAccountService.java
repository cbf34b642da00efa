/*
 * Handles push start requests for account sync. Type 1 applies an account filter for the given
 * mail address. Type 2 updates all message flags and syncs all accounts, unless secret mode is on.
 * Each start installs a fresh update listener as the shared callback target and then asks the
 * service to stop for that start id.
 */
package com.belnonex.mobile_phone.nxmail.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

/**
 * The class WapPushDoSyncAccountService handles WAP push requests to
 * synchronize accounts.
 *
 */
public class WapPushDoSyncAccountService extends Service {
    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; only started requests are handled.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent gets no handling and no stop request.
            return Service.START_REDELIVER_INTENT;
        }
        Log.v("setUpdateListener","onStartCommand()");
        Log.v("setUpdateListener","doSyncAccount()");
        DoSyncUpdateListener callback = new DoSyncUpdateListener(this);
        // The listener is set before any sync starts, so results of this sync reach it.
        MailCommonUtil.accountCallback.setTarget(callback);
        int doSyncType = intent.getIntExtra("MOPERA_PUSH_TYPE", -1);
        if (doSyncType == 1) {
            String syncAddress = intent
                    .getStringExtra("SYNC_MAIL_ADDRESS");
            Log.v("setUpdateListener","doSyncAccount()syncAddress="+syncAddress);
            if (syncAddress != null) {
                // apply account filter.
                MailCommonUtil.applyAccountFilter(this, syncAddress);
            }
        } else if (doSyncType == 2) {
            if (!MailCommonUtil.secretMode) {
                MailDataManager.getInstance().updateAllMessagesFlags(this, 1);
                try {
                    MailCoreFacade.syncAllAccounts(this, true,
                            MailCommonUtil.accountCallback);
                } catch (final MailException exception) {
                    exception.printStackTrace();
                }
            }
        }

        // Stops the service only if no later start has arrived, so overlapping requests keep it
        // running.
        stopSelfResult(startId);

        return Service.START_REDELIVER_INTENT;

    }
}
