/*
 * Dialog button listener that clears the list's isAnimating flag and then calls clearFlags on the
 * mail list.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailListClearFlagClickListener implements DialogInterface.OnClickListener {
    final MailListActivity activity;

    MailListClearFlagClickListener(MailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.isAnimating = false;
        activity.clearFlags();
    }
}
