/*
 * Binds clients to an IAccountService binder that answers account-colour, vendor-configuration and
 * device-id queries, using the service itself as the context. onBind stores the service in
 * mContext before it returns the binder. The binder's methods read that field, so they rely on a
 * bind having happened first. getDeviceId also queues remote-service startup and a logging-flag
 * refresh on a serial background task before it reads the device id.
 */
package com.belnonex.mobile_phone.email.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.belnonex.mobile_phone.email.ResourceHelper;
import com.belnonex.mobile_phone.email2.ui.MailActivityEmail;
import com.belnonex.mobile_phone.emailcommon.Device;
import com.belnonex.mobile_phone.emailcommon.VendorPolicyLoader;
import com.belnonex.mobile_phone.emailcommon.service.IAccountService;
import com.belnonex.mobile_phone.emailcommon.utility.EmailAsyncTask;

import java.io.IOException;

/**
 * Placeholder service for account manager
 */
public class AccountService extends Service {
    
    /**
     * Context shared with the binder's methods; it is set only in onBind and stays null until
     * then.
     */
    Context mContext;

    @Override
    public IBinder onBind(Intent intent) {
        if (mContext == null) {
            mContext = this;
        }
        // Reads the device id once at bind time; an IOException is swallowed so that binding still
        // returns the binder.
        try {
            com.belnonex.mobile_phone.emailcommon.Device.getDeviceId(this);
        } catch (IOException e) {
            // do nothing
        }
        return mBinder;
    }

    /**
     * here is the binder which returns the configuration data for current account service.
     */
    private final IAccountService.Stub mBinder = new IAccountService.Stub() {

        @Override
        public int getAccountColor(long accountId) {
            return ResourceHelper.getInstance(mContext).getAccountColor(accountId);
        }

        @Override
        public Bundle getConfigurationData(String accountType) {
            Bundle bundle = new Bundle();
            VendorPolicyLoader vendorPolicyLoader = VendorPolicyLoader.getInstance(mContext);
            // The bundle carries a single boolean taken from the vendor policy, and callers read
            // it by this key.
            bundle.putBoolean("com.belnonex.mobile_phone.email.EXCHANGE_CONFIGURATION_USE_ALTERNATE_STRINGS", 
                    vendorPolicyLoader.useAlternateExchangeStrings());
            return bundle;
        }

        @Override
        public String getDeviceId() {
            try {
                class DeviceIdRunnable implements Runnable {
                    @Override
                    public void run() {
                        EmailServiceUtils.startRemoteServices(mContext);
                        MailActivityEmail.updateLoggingFlags(mContext);
                    }
                    
                    Context mContext;
                    DeviceIdRunnable(Context context) {
                        mContext = context;
                    }
                }

                // The queued work runs asynchronously and serially, so the device id returned
                // below does not wait for it to finish.
                EmailAsyncTask.runAsyncSerial(new DeviceIdRunnable(mContext));
                
                return Device.getDeviceId(mContext);
            } catch (IOException e) {
                // Null tells the caller that the device id could not be read.
                return null;
            }
        }

    };
}
