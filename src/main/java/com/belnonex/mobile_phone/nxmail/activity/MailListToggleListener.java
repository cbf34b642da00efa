/*
 * Dialog button listener that shows or hides the mail list using the inverse of the activity's
 * first-load flag, then marks any animation as finished.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListToggleListener implements DialogInterface.OnClickListener {

    MailListToggleListener(MailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes true unless this is the first load; isAnimating is cleared afterwards so later
        // toggles are not blocked.
        activity.toggleShow(!activity.isFirstLoad);
        activity.isAnimating = false;
    }

    final MailListActivity activity;
}
