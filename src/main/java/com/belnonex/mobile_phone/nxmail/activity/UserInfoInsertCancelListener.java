/*
 * Dialog click listener that does nothing; the MailWriterActivity passed to the constructor is
 * ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class UserInfoInsertCancelListener implements DialogInterface.OnClickListener {
    UserInfoInsertCancelListener(MailWriterActivity mailWriterActivity) {
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
