/*
 * On click, reads the raw license_short text and shows it in a cancelable alert dialog titled with
 * the license string, with an OK button.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import android.app.AlertDialog;

class LicenseClickListener implements View.OnClickListener {
    final MailSetInformationActivity activity;

    LicenseClickListener(MailSetInformationActivity mailSetInformationActivity) {
        this.activity = mailSetInformationActivity;
    }

    public void onClick(View view) {
        String readRawText = MailCommonUtil.readRawText(this.activity.getResources(), R.raw.license_short, false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity, R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(R.string.mail_information_license);
        alertDialogBuilder.setMessage(readRawText);
        alertDialogBuilder.setCancelable(true);
        // With a null listener the OK button has no handler of its own and only closes the dialog.
        alertDialogBuilder.setPositiveButton(R.string.ok, null);
        alertDialogBuilder.show();
    }
}
