/*
 * Confirm-button handler that, in order, clears the privacy-policy setting, runs
 * MailCommonUtil.checkSdcardFileMove with the stored context and callback, and records that the
 * SMS dialog has been shown; the clicked button is not checked.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;
import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.contacts.ActionCallback;

final class ConfirmOkClickListener implements DialogInterface.OnClickListener {
    final ActionCallback target;
    final Context context;

    ConfirmOkClickListener(Context context, ActionCallback target) {
        this.context = context;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SettingsStore.setPrivacyPolicy(false);
        MailCommonUtil.checkSdcardFileMove(this.context, this.target);
        MailUtil.setSmsDialogShown(this.context, true);
    }
}
