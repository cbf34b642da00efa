/*
 * Receives mail broker callbacks for the account settings screen and turns them into work on the
 * activity's handler. Only what == 3 is handled: type 5 posts a dismiss task, and type -1 maps the
 * error to a posted runnable or a handler message. For an address-locked account whose error is an
 * AuthException with a cause, OAuthHelper's error type picks a runnable (types 3 and 4) or message
 * 900. Other errors map codes 501, 122, 127, 132 and 103 to messages 0, 4, 2, 3 and 103.
 * checkRoamingCallback does nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AuthException;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import base.lib.app.core.OAuthHelper;

class AccountSetPreferenceCallback implements MailBrokerListener
{
    /**
     * Supplies the handler, progress dialog, addressLocked flag and checkConnectionState used by
     * the callback.
     */
    final AccountSetPreferenceActivity activity;
    
    AccountSetPreferenceCallback(AccountSetPreferenceActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void mailBrokerCallback(int what, int type, FetchResult result) {
        // Any other what value is ignored, whatever its type and result.
        if (what != 3) {
            return;
        }

        if (type == 5) {
            // Posting hands the dismiss to the activity's handler instead of running it inside
            // this callback.
            activity.handler.post(new AccountSetDismissTask(activity));
        } else if (type == -1) {
            boolean error_handled = false;
            // For type -1, result and result.errorInfo must be non-null. errCode is read before
            // the auth check so the code chain below can use it.
            int errCode = result.errorInfo.getErrorCode();
            Log.d("AccountSetPreferenceActivity", "errCode = " + errCode);
            if (activity.addressLocked && result.error instanceof AuthException) {
                Throwable e = result.error.getCause();
                if (e != null) {
                    Log.d("AccountSetPreferenceActivity", String.valueOf(e.getMessage()));
                    int err_type = OAuthHelper.getErrorType(e);
                    switch (err_type) {
                        default:
                            break;

                        case 3:
                            activity.handler.post(new ActivityStartRunnable(this, e));
                            error_handled = true;
                            break;

                        case 4:
                            activity.handler.post(new ErrorDialogRunnable(this, e));
                            error_handled = true;
                            break;
                    }

                    // Any other OAuth error type falls back to message 900. Either way the error
                    // counts as handled, so the code chain below is skipped and only the progress
                    // dialog is dismissed.
                    if (!error_handled) {
                        Message msg = new Message();
                        msg.what = 900;
                        activity.handler.sendMessage(msg);
                    }
                    error_handled = true;
                }
            }
            if (error_handled) {
                activity.progressDialog.dismiss();
            } else if (errCode == 501) { // 取消网络动作
                Log.d("AccountSetPreferenceActivity", "errCode = ErrorCode.USER_CANCEL");
                Message msg = new Message();
                msg.what = 0;
                activity.handler.sendMessage(msg);
            } else if (errCode == 122) {
                Message msg = new Message();
                msg.what = 4;
                activity.handler.sendMessage(msg);
            } else if (errCode == 127) {
                Message msg = new Message();
                msg.what = 2;
                activity.handler.sendMessage(msg);
            } else if (errCode == 132) {
                Message msg = new Message();
                msg.what = 3;
                activity.handler.sendMessage(msg);
            } else if (errCode == 103) {
                Message msg = new Message();
                msg.what = 103;
                activity.handler.sendMessage(msg);
            }else if (errCode == 502){
            	Log.d("AccountSetPreferenceActivity", "errCode = " + errCode);
            }else {
                activity.progressDialog.dismiss();
                // If checkConnectionState returns false, the method returns before secret mode is
                // reset.
                if (!activity.checkConnectionState()) {
                    return;
                }
            }
            // This is reached on every error path except the no-connection return. Because type is
            // -1 in this branch, secret mode is switched off with -1.
            if (type == -1) {
                MailCommonUtil.setSecretMode(false, -1);
            } else if (type == 0) {
                MailCommonUtil.setSecretMode(true, 7);
            } else if (type == 5) {
                MailCommonUtil.setSecretMode(false, -1);
            }
        }
    }
    
    @Override
    public void checkRoamingCallback(SyncOptions options, long accountId) {
    }
}
