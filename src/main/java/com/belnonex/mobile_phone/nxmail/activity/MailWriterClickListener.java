/*
 * Closes the dialog on any click, then passes the option and confirmation flag captured at
 * construction, together with the clicked index, to MailWriterActivity.onPaletteSettingSelected.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class MailWriterClickListener implements DialogInterface.OnClickListener {
    final MailWriterActivity activity;
    final int option;
    final boolean confirmed;
    
    MailWriterClickListener(MailWriterActivity mailwriteractivity, int option, boolean confirmed) {
        activity = mailwriteractivity;
        this.option = option;
        this.confirmed = confirmed;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first means the dialog is already gone when the selection handler runs.
        dialog.dismiss();
        MailWriterActivity.onPaletteSettingSelected(activity, option, which, confirmed);
    }
}
