/*
 * Dialog button listener that resets isAnimating and reloads the mail list. It passes along the
 * activity's isFirstLoad flag.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListRefreshClickListener implements DialogInterface.OnClickListener {
    final MailListActivity activity;

    MailListRefreshClickListener(MailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.isAnimating = false;
        activity.refreshList(activity.isFirstLoad);
    }
}
