package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import base.lib.app.core.OAuthHelper;

/**
 * Nothing is started once the activity is finishing.
 */
class IntentStarterRunnable implements Runnable
{
    final MailAutoSettingSendCallback owner;
    
    IntentStarterRunnable(final MailAutoSettingSendCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (this.owner.activity.isFinishing()) {
            return;
        }
        final Intent intent = OAuthHelper.getResolutionIntent(this.owner.activity.pendingError);
        // When OAuthHelper builds an intent, it starts for result with request code 1002 and the
        // activity is marked busy.
        if (intent != null) {
            this.owner.activity.startActivityForResult(intent, 1002);
            this.owner.activity.busy = true;
        }
        else {
            MailAutoSettingSendActivity.showCheckFailedDialog(this.owner.activity, 1);
        }
    }
}
