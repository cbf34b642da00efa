/*
 * Click listener for a mail history dialog whose handler does nothing; the constructor argument is
 * not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class HistoryDialogCancelListener implements DialogInterface.OnClickListener {
    HistoryDialogCancelListener(MailHistoryActivity mailHistoryActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
