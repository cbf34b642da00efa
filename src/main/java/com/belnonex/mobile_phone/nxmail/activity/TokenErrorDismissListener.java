package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * Closing the writer's sign-in error dialog: the mail was not sent, so save and send are enabled
 * again.
 */
class TokenErrorDismissListener implements DialogInterface.OnDismissListener {
    final TokenErrorRunnable owner;

    TokenErrorDismissListener(TokenErrorRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.activity.setComposeButtonsEnabled(true);
    }
}
