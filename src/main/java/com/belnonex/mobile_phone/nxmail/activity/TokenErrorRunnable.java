package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import base.lib.app.core.OAuthHelper;

/** Shows the sign-in error dialog for a token error met before sending a Gmail account's mail. */
class TokenErrorRunnable implements Runnable
{
    final MailWriterActivity activity;
    final Throwable error;
    
    TokenErrorRunnable(final MailWriterActivity activity, final Throwable error) {
        this.activity = activity;
        this.error = error;
    }
    
    @Override
    public void run() {
        // No dialog is shown once the activity is finishing.
        if (this.activity.isFinishing()) {
            return;
        }
        final Dialog errorDialog = OAuthHelper.createErrorDialog(this.error, this.activity, 1002);
        // OAuthHelper may return no dialog, and then nothing is shown. The dismiss listener is attached
        // before show.
        if (errorDialog != null) {
            errorDialog.setOnDismissListener(new TokenErrorDismissListener(this));
            errorDialog.show();
        }
    }
}
