/*
 * Handles system broadcasts on an IntentService worker thread. processBroadcastIntent wraps the
 * received broadcast as an extra and starts the service, and onHandleIntent unwraps it and
 * branches on its action. Most branches initialise the app context, mail database and HTML handler
 * before touching account data, then reschedule mail sync through MailService when accounts exist.
 * Low storage cancels sync, and connectivity changes go straight to MailService. Intents are
 * handled one at a time in arrival order and are redelivered if the process dies mid-handling.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.NetworkState;
import common.util.text.builder.StringBuilderUtil;

public class OpenCarrierMailBroadcastProcessorService extends IntentService
{

    /**
     * Redelivery is enabled so that a broadcast whose handling was cut short by process death is
     * processed again rather than lost.
     */
    public OpenCarrierMailBroadcastProcessorService()
    {
        super(OpenCarrierMailBroadcastProcessorService.class.getName());
        setIntentRedelivery(true);
    }

    /**
     * Shared by the boot, storage-ok, airplane-mode and time-zone branches. The three steps run in
     * separate try blocks: a database error during initialisation abandons the whole method, but a
     * failure in the SIM check only prints a trace and the reschedule step still runs.
     */
    private void enableComponentsIfNecessary()
    {
        String lastNumber;
        TelephonyManager telephonyManager;
        try
        {
            AppContext.init(getApplicationContext());
            MailDatabase.initialize(getApplicationContext());
            getApplicationContext();
            HtmlConvert.initHandler();
            lastNumber = SettingsStore.getLastSimSerialNumber();
            telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        catch(DatabaseException databaseexception)
        {
            Logger.error(StringBuilderUtil.create("OpenCarrierMailBroadcastProcessorService.enableComponentsIfNecessary() ").append(databaseexception.toString()).toString());
            return;
        }
        try
        {
            String line1Number = telephonyManager.getLine1Number();
            Logger.debug((new StringBuilder("enableComponentsIfNecessary() => TelephonyManager.getLine1Number() = ")).append(line1Number).toString());
            Logger.info((new StringBuilder("OpenCarrierMailBroadcastProcessorService.enableComponentsIfNecessary()last=")).append(lastNumber).append(";now=").append(line1Number).toString());
            // If the stored last SIM serial number differs from the current line-1 number, the
            // while-roaming setting is reset to false. A null stored value throws here, and the
            // catch below only prints it.
            if(!lastNumber.equals(line1Number))
                SettingsStore.setWhileRoaming(false);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        try
        {
            int count = AccountDatabase.getAccountInfoListCount();
            Logger.info("OpenCarrierMailBroadcastProcessorService.enableComponentsIfNecessary()to do actionReschedule");
            // A count of 0 means no account exists, so nothing is scheduled.
            if(count > 0)
                MailService.actionReschedule(this);
        }
        catch(DatabaseException databaseexception)
        {
            Logger.error(StringBuilderUtil.create("OpenCarrierMailBroadcastProcessorService.enableComponentsIfNecessary() ").append(databaseexception.toString()).toString());
        }
    }

    /**
     * Called from the broadcast receiver. The original intent travels intact, so its action can be
     * read on the worker thread.
     */
    public static void processBroadcastIntent(Context context, Intent intent)
    {
        // The received broadcast is handed to the service wrapped in an extra
        Intent serviceIntent = new Intent(context, OpenCarrierMailBroadcastProcessorService.class);
        serviceIntent.putExtra(Intent.EXTRA_INTENT, intent);
        context.startService(serviceIntent);
    }

    /**
     * The incoming intent must carry the original broadcast under EXTRA_INTENT, as
     * processBroadcastIntent builds it. Actions that match no branch below are ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        Intent wrappedIntent = (Intent)intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String action = wrappedIntent.getAction();
        Logger.debug((new StringBuilder("onreceive action=")).append(action).toString());
        if (Intent.ACTION_BOOT_COMPLETED.equals(action))
        {
            // Boot is the only action that clears stored sync data, and it does so before
            // enableComponentsIfNecessary reschedules.
            MailService.clearSyncData(getApplicationContext());
            enableComponentsIfNecessary();
        } else
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action))
            MailService.actionCancel(this);
        else
        if (Intent.ACTION_DEVICE_STORAGE_OK.equals(action))
            enableComponentsIfNecessary();
        else
        if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action))
        {
            TransferUtils.logMessage("AIRPlANE CHANGE");
            enableComponentsIfNecessary();
        } else
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action))
        {
            TransferUtils.logMessage("TIMEZONE CHANGE");
            enableComponentsIfNecessary();
        } else
        if ("android.intent.action.SERVICE_STATE".equals(action))
        {
            TransferUtils.logMessage("SERVICE_STATE");
            try
            {
                AppContext.init(getApplicationContext());
                MailDatabase.initialize(getApplicationContext());
                getApplicationContext();
                HtmlConvert.initHandler();
                // The conditions are checked left to right and short-circuit, so the account count
                // is read only when the device is connected, the network state is 0 and the
                // while-roaming setting is off. Any exception, including database errors, is
                // logged and the broadcast is dropped.
                if(NetworkState.isNetworkConnected(getApplicationContext()) && NetworkState.getNetworkState(getApplicationContext()) == 0 && !SettingsStore.getWhileRoaming() && AccountDatabase.getAccountInfoListCount() > 0)
                    MailService.actionReschedule(this);
            }
            catch(Exception exception)
            {
                Logger.error(StringBuilderUtil.create("OpenCarrierMailBroadcastProcessorService.checkRoaming() ").append(exception.toString()).toString());
            }
        } else
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
        {
            TransferUtils.logMessage("PACKAGE_REPLACED");
            TransferUtils.logMessage("HIT!!");
            try
            {
                AppContext.init(getApplicationContext());
                MailDatabase.initialize(getApplicationContext());
                getApplicationContext();
                HtmlConvert.initHandler();
                Account accounts[] = AccountDatabase.getAccountInfoList();
                if(accounts != null && accounts.length > 0)
                {
                    // The scan stops at the first carrier account, since only whether one exists
                    // matters.
                    boolean hasCarrierAccount = false;
                    for(int i = 0; i < accounts.length; i++)
                    {
                        if(!accounts[i].carrierAccount)
                            continue;
                        hasCarrierAccount = true;
                        break;
                    }

                    // The default-mailer update needs both a carrier account and the
                    // default-mailer setting. The reschedule below runs for any non-empty account
                    // list.
                    if(hasCarrierAccount && SettingsStore.getDefaultMailer())
                        MailBroker.updateDefaultMailer(getApplicationContext(), true);
                    MailService.actionReschedule(getApplicationContext());
                }
            }
            catch(Exception exception)
            {
                Logger.error(StringBuilderUtil.create("OpenCarrierMailBroadcastProcessorService.checkSettings() ").append(exception.toString()).toString());
            }
        } else
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
        {
            // Unlike the other branches, this one skips initialisation and passes the event
            // straight to MailService.
            MailService.actionConnectivityChange(this);
            Logger.debug("onreceive action=CONNECTIVITY_ACTION");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.debug("OpenCarrierMailBroadcastProcessorService----> onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }
}
