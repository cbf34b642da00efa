/*
 * Receives the result of checking an account's outgoing server settings. Status 5 clears the
 * static isChecking flag, closes the progress dialog, and then saves and moves on according to the
 * screen that started the setup. Status -1 does the same cleanup and then posts an error runnable
 * to the activity's handler. Roaming checks are approved at once.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.util.Log;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import base.lib.app.core.OAuthHelper;

class SendAccountCallback implements MailBrokerListener
{
  final MailSettingAccountSendActivity activity;

    SendAccountCallback(MailSettingAccountSendActivity activity)
    {
      this.activity = activity;
    }

  @Override
  public void mailBrokerCallback(int commandId, int status, FetchResult result)
  {
    boolean unhandled = false;
    // Only statuses 5 and -1 are handled; any other status leaves the dialog and the flags
    // unchanged.
    if (status == 5)
    {
      MailSettingAccountSendActivity.isChecking = false;
      try
      {
        // A throw from dismiss is printed and the flow continues, so saving and navigation still
        // happen.
        this.activity.progressDialog.dismiss();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // rootActivity 1 saves the settings; 2 saves and starts the next screen. Any other value
      // starts the next screen only if sendEnabled is set, and clears that flag. The activity is
      // finished after every branch.
      if (this.activity.rootActivity == 1)
      {
        MailSettingAccountSendActivity.saveAccountSettings(this.activity);
        this.activity.finish();
      }
      else if (this.activity.rootActivity == 2)
      {
        MailSettingAccountSendActivity.saveAccountSettings(this.activity);
        this.activity.startActivity(MailSettingAccountSendActivity.createNextIntent(this.activity));
      }
      else if (this.activity.sendEnabled)
      {
        this.activity.startActivity(MailSettingAccountSendActivity.createNextIntent(this.activity));
        this.activity.sendEnabled = false;
      }

      this.activity.finish();
    }
    else if (status == -1)
    {
      MailSettingAccountSendActivity.isChecking = false;
      try
      {
        this.activity.progressDialog.dismiss();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // The detailed error mapping applies only to OAuth2 accounts whose error is an AuthException
      // with a non-null cause.
      boolean isOAuth = MailSettingAccountSendActivity.isOAuth2Selected(this.activity);
      if (isOAuth)
      {
        Exception error = result.error;
        if ((error instanceof AuthException))
        {
          Throwable cause = error.getCause();
          if (cause != null)
          {
            Log.d("MailSettingAccountSendActivity", String.valueOf(cause.getMessage()));
            // The helper's error type chooses the runnable: 2 the Google auth toast, 3 the
            // server-check screen with the cause, 4 the error dialog, and anything else the
            // generic auth toast. Each is posted to the activity's handler, so it runs on that
            // handler's thread.
            switch (OAuthHelper.getErrorType(cause))
            {
              case 2:
                this.activity.handler.post(new GoogleAuthErrorToast(this));
                break;
              case 3:
                this.activity.handler.post(new ServerCheckActivityRunnable(this, cause));
                break;
              case 4:
                this.activity.handler.post(new SendAccountErrorDialogRunnable(this, cause));
                break;
              default:
                this.activity.handler.post(new AuthErrorToastRunnable(this));
            }
            // The flag turns true whenever one of the specific runnables was posted. The generic
            // server-check-failed runnable is posted only when it stays false, that is for
            // non-OAuth accounts, other exceptions or a missing cause.
            unhandled = true;
          }
        }
      }

      if (!unhandled)
        this.activity.handler.post(new ServerCheckFailedRunnable(this));
    }
  }

  @Override
  public void checkRoamingCallback(SyncOptions callback, long id)
  {
    // Every roaming check is approved at once by dispatching true, without asking the user.
    callback.dispatch(true);
  }
}
