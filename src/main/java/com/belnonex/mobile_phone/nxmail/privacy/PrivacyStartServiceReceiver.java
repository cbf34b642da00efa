/*
 * Routes four broadcasts to PrivacyMailService. A privacy state change starts it, passing along
 * the action and the contact_updated flag. PRIVACY_REFLECT_OFF, which BoxStateRunnable sends after
 * all boxes finish, stops it, and so does STATUS_CHANGE_UPDATE_WIDGET. After boot it restarts the
 * service only under the conditions below, otherwise it just refreshes the battery icon.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

public class PrivacyStartServiceReceiver extends BroadcastReceiver {
    @Override // BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("android.intent.action.FUJITSU_PRIVACY_STATE_CHANGED".equals(intent.getAction())) {
            Log.v("PrivacyStartServiceReceiver", "android.intent.action.FUJITSU_PRIVACY_STATE_CHANGED");
            Intent myIntent = new Intent(context, PrivacyMailService.class);
            myIntent.setAction(intent.getAction());
            // contact_updated defaults to false when the incoming intent lacks it.
            myIntent.putExtra("contact_updated", intent.getBooleanExtra("contact_updated", false));
            context.startService(myIntent);
        } else if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF".equals(intent.getAction())) {
            Log.v("PrivacyStartServiceReceiver", "com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
            Intent myIntent2 = new Intent(context, PrivacyMailService.class);
            context.stopService(myIntent2);
        } else if ("com.belnonex.mobile_phone.fmail.STATUS_CHANGE_UPDATE_WIDGET".equals(intent.getAction())) {
            Log.v("PrivacyStartServiceReceiver", "com.belnonex.mobile_phone.fmail.STATUS_CHANGE_UPDATE_WIDGET");
            Intent myIntent3 = new Intent(context, PrivacyMailService.class);
            context.stopService(myIntent3);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.v("PrivacyStartServiceReceiver", "android.intent.action.BOOT_COMPLETED");
            // BoxStateRunnable sets this flag to 1 when a pass begins and to 0 once every box
            // finishes. A 1 at boot with privacy mode off therefore restarts a pass left
            // unfinished.
            if (PrivacySettings.isPrivacyModeOff(context) && SettingsStore.getSettingSmartFolderUpdate() == 1) {
                Intent myIntent4 = new Intent(context, PrivacyMailService.class);
                myIntent4.setAction(intent.getAction());
                context.startService(myIntent4);
            } else {
                // With no restart, the status-bar icon is still brought in line with the current
                // counts.
                NewMailCountNotifier.refreshBatteryIconFromCount(context);
            }
            // At boot, the SMS condition mode is reset to 0 whenever a condition filter exists.
            if (MailUtil.hasSmsConditionFilter(context)) {
                MailUtil.setSmsConditionMode(context, 0);
            }
        }
    }
}
