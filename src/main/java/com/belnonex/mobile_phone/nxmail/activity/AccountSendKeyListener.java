/*
 * Dialog key listener for MailSettingAccountSendActivity that handles the back key. If the
 * activity's progress dialog is showing, it changes the dialog's message and cancels the server
 * check; otherwise it finishes the activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belnonex.mobile_phone.nxmail.R;

class AccountSendKeyListener implements DialogInterface.OnKeyListener
{
    final MailSettingAccountSendActivity activity;
    
    AccountSendKeyListener(final MailSettingAccountSendActivity activity, final SendAccountItemSelectedListener n) {
        this.activity = activity;
    }
    
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.setMessage((CharSequence)this.activity.getString(R.string.interruptting));
                MailSettingAccountSendActivity.cancelServerCheck(this.activity);
            }
            else {
                this.activity.finish();
            }
        }
        // This flag is cleared for every key event, not only for back, and returning true consumes
        // every key, so the dialog does no default key handling.
        MailSettingAccountSendActivity.isChecking = false;
        return true;
    }
}
