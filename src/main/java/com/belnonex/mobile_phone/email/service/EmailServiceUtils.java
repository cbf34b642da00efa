package com.belnonex.mobile_phone.email.service;

import android.content.Context;
import android.content.Intent;

import com.belnonex.mobile_phone.exchange.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The mail services the shared-mail module knows, and starting them.
 */
public class EmailServiceUtils {

    /** One mail service: its protocol, account-manager type and the action that binds it. */
    public static class EmailServiceInfo {
        public final String protocol;
        public final String accountType;
        public final String intentAction;

        EmailServiceInfo(String protocol, String accountType, String intentAction) {
            this.protocol = protocol;
            this.accountType = accountType;
            this.intentAction = intentAction;
        }
    }

    private static final List<EmailServiceInfo> SERVICES = Collections.unmodifiableList(
            new ArrayList<EmailServiceInfo>(Collections.singletonList(new EmailServiceInfo(
                    Configuration.EXCHANGE_PROTOCOL,
                    Configuration.EXCHANGE_ACCOUNT_MANAGER_TYPE,
                    Configuration.EXCHANGE_SERVICE_INTENT_ACTION))));

    public static List<EmailServiceInfo> getServiceInfoList(Context context) {
        return SERVICES;
    }

    /**
     * Starts each service that runs on its own, within this package; a service this package
     * does not hold is simply not started.
     */
    public static void startRemoteServices(Context context) {
        for (EmailServiceInfo info : SERVICES) {
            if (info.intentAction == null) {
                continue;
            }
            Intent intent = new Intent(info.intentAction);
            intent.setPackage(context.getPackageName());
            if (context.getPackageManager().resolveService(intent, 0) != null) {
                context.startService(intent);
            }
        }
    }
}
