/*
 * Receives the result of an incoming-server check started from the receive-settings activity and
 * steers the screen afterwards. Status 5 and status -1 both clear the static serverCheckRunning
 * flag and dismiss the progress dialog. After that, status 5 saves the server or moves on to the
 * send settings and finishes, while status -1 posts an error runnable through the activity's
 * handler. Any other status is ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import base.lib.app.core.OAuthHelper;

class AccountReceiveCallback implements MailBrokerListener {
    final MailSettingAccountRecieveActivity activity;

    AccountReceiveCallback(MailSettingAccountRecieveActivity mailSettingAccountRecieveActivity) {
        this.activity = mailSettingAccountRecieveActivity;
    }

    @Override
    public void mailBrokerCallback(int operation, int status, FetchResult result) {
        if (status == 5) {
            MailSettingAccountRecieveActivity.serverCheckRunning = false;
            // A failing dismiss is only printed, so the navigation step below still runs.
            try {
                this.activity.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // rootActivityType 1 saves the incoming server and finishes, and 2 opens the send
            // settings. Any other type opens the send settings only when defaultDeleteFlag is set,
            // and then clears the flag. The finish after this chain runs for every type.
            if (this.activity.rootActivityType == 1) {
                MailSettingAccountRecieveActivity.saveIncomingServer(this.activity);
                this.activity.finish();
            } else if (this.activity.rootActivityType == 2) {
                this.activity.startActivity(MailSettingAccountRecieveActivity.createSendSettingIntent(this.activity));
            } else if (this.activity.defaultDeleteFlag) {
                this.activity.startActivity(MailSettingAccountRecieveActivity.createSendSettingIntent(this.activity));
                this.activity.defaultDeleteFlag = false;
            }
            this.activity.finish();
        } else if (status == -1) {
            MailSettingAccountRecieveActivity.serverCheckRunning = false;
            try {
                this.activity.progressDialog.dismiss();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The detailed OAuth path needs OAuth2 auth, an AuthException and a non-null cause.
            // getErrorType on the cause picks the runnable: 2, 3 and 4 each have their own, and
            // any other value gets the auth-error toast. Each case posts its runnable and returns,
            // so the generic toast below is skipped.
            if (this.activity.isOauth2Auth() && (result.error instanceof AuthException)) {
                Throwable cause = result.error.getCause();
                if (cause != null) {
                    Log.d("MailSettingAccountRecieveActivity", String.valueOf(cause.getMessage()));
                    int errorType = OAuthHelper.getErrorType(cause);
                    if (errorType == 2) {
                        this.activity.handler.post(new GoogleAuthErrorToastRunnable(this));
                        return;
                    } else if (errorType == 3) {
                        this.activity.handler.post(new ServerCheckResolutionRunnable(this, cause));
                        return;
                    } else if (errorType != 4) {
                        this.activity.handler.post(new ReceiveAuthErrorToastRunnable(this));
                        return;
                    } else {
                        this.activity.handler.post(new ServerCheckErrorRunnable(this, cause));
                        return;
                    }
                }
            }
            // Reached for non-OAuth failures, for other exception types and when the cause is
            // missing.
            this.activity.handler.post(new ServerCheckFailedToast(this));
        }
    }

    @Override
    public void checkRoamingCallback(SyncOptions syncOptions, long lastSyncTime) {
        // Dispatches with true on every roaming check, whatever lastSyncTime holds.
        syncOptions.dispatch(true);
    }
}
