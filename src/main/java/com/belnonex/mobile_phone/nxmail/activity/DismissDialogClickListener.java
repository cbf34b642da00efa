/*
 * Dialog button listener that only closes the dialog. The activity passed to the constructor is
 * not stored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    DismissDialogClickListener(MailDetailActivity activity) {
    }

    //=================================================================================================
    // implement interface android.content.DialogInterface.OnClickListener
    /* (Non Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed for any button index, so one instance can serve several buttons.
        dialog.dismiss();
    }

}
