/*
 * Dialog button handler whose only effect, whichever button is pressed, is to set the mail list
 * activity's isAnimating flag to false.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListCancelClickListener implements DialogInterface.OnClickListener {
    final MailListActivity activity;

    MailListCancelClickListener(MailListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.isAnimating = false;
    }
}
