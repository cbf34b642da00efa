/*
 * Unless the activity is finishing, asks OAuthHelper for a resolution intent built from
 * activity.lastError and starts it for result with request code 1002. When there is no such
 * intent, it shows the check-failed dialog with argument 1 instead.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import base.lib.app.core.OAuthHelper;

class AutoSettingOAuthResolutionRunnable implements Runnable {
    final MailAutoSettingCallback host;

    AutoSettingOAuthResolutionRunnable(MailAutoSettingCallback callback) {
        host = callback;
    }

    public void run() {
        if (host.activity.isFinishing()) {
            return;
        }

        Intent outerIntent = OAuthHelper.getResolutionIntent(host.activity.lastError);
        if (outerIntent == null) {
            MailAutoSettingActivity.showCheckFailedDialog(host.activity, 1);
            return;
        }

        host.activity.startActivityForResult(outerIntent, 1002);
        // isChecking is set only after the intent is launched; the fallback path leaves it as it
        // was.
        host.activity.isChecking = true;
    }
}
