/*
 * Handles broadcasts by forwarding the same intent to EmailDataSaverService, then checking
 * background app status and raising short sync intervals. The app-start action also checks the
 * Exchange notification channels when an Exchange account exists. On package replacement or boot,
 * it starts a background thread. Until the device-admin check is recorded as done, that thread
 * either marks it done or removes the active admin and flags a policy-update dialog.
 */
package com.belnonex.mobile_phone.email.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnonex.mobile_phone.email.SecurityPolicy;
import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.mail.utils.AppStatusUtils;
import com.belnonex.mobile_phone.mail.utils.LogUtils;
import com.belnonex.mobile_phone.mail.utils.NotificationUtils;

public class EmailBootCompleteReceiver extends BroadcastReceiver {

    private final static String LOG_TAG = "Exchange";
    @Override
    public void onReceive(final Context context, Intent intent) {

        // start EmailDataSaverService
        intent.setClass(context, EmailDataSaverService.class);
        // The received intent is reused with its action intact, so the data saver service can see
        // which broadcast arrived.
        context.startService(intent);

        LogUtils.i(LOG_TAG,"EmailBootCompleteReceiver#onReceive() Action="+intent.getAction());
        AppStatusUtils.checkOnBackground(context);
        // Runs synchronously inside onReceive, so the provider query and sync changes finish
        // before the action checks below.
        AppUpgradeUtils.changeSyncIntervals(context);

        if (intent.getAction().equals("com.belnonex.mobile_phone.fmail.ACTION_APP_START") && ExchangeUtility.exchangeAccountExists(context)) {
            NotificationUtils.checkExchangeChannels(context);
        }

        if(intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED) 
        || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            class checkResetActiveAdmin implements Runnable{
                @Override
                public void run(){
                    // Once the flag is set, later broadcasts skip this block; when the admin is
                    // removed the flag stays unset, so the check runs again on the next boot or
                    // update.
                    if(!ExchangeUtility.hasDeviceAdminCheckdOK(context)){
                        if(!ExchangeUtility.exchangeAccountExists(context)){
                            LogUtils.i(LOG_TAG,"ON Q has no account so not need to reset admin then set flag true");
                            ExchangeUtility.setDeviceAdminCheckOK(context, true);
                            return;
                        }
                        SecurityPolicy security = SecurityPolicy.getInstance(context);
                        LogUtils.i(LOG_TAG,"ON Q to checkresetActiveAdmin start security="+(security==null?"null":"not null"));
                        // A null policy instance is treated like no reset being needed, which
                        // marks the check as done.
                        if(security != null && security.ifNeedResetActiveAdminForOSV()){
                            LogUtils.i(LOG_TAG,"ON Q to removeActiveAdmin start");
                            security.removeActiveAdmin();
                            LogUtils.i(LOG_TAG,"ON Q to removeActiveAdmin end");
                            ExchangeUtility.setNeedShowPolicyUpdateDialog(context, true);
                        }else{
                            LogUtils.i(LOG_TAG,"ON Q not need to reset admin so set flag true");
                            ExchangeUtility.setDeviceAdminCheckOK(context, true);
                        }
                    }
                    LogUtils.i(LOG_TAG,"ON Q checkresetActiveAdmin end");
                }
            }

            // The check runs on its own thread, so onReceive returns without waiting for it.
            new Thread(new checkResetActiveAdmin()).start();
        }
    }

}
