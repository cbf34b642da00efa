/*
 * Dismiss listener for the SMS hint dialog whose constructor and onDismiss take no action.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.DialogInterface;

class HintDismissListener implements DialogInterface.OnDismissListener {
    HintDismissListener(SmsHintDialog p) {
    }

    public void onDismiss(DialogInterface dialog) {
    }

}
