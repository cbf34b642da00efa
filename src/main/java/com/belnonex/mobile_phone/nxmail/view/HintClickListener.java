/*
 * Handles the SMS hint dialog buttons. The positive button saves the check box state under
 * isSMSHintChecked, and each handled button sets the dialog's showing flag back to true through
 * the owner.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.DialogInterface;

/**
 * SMSヒントダイアログのクリックリスナー
 * 
 */
class HintClickListener implements DialogInterface.OnClickListener {

    final SmsHintDialog owner;

    HintClickListener(SmsHintDialog p) {
        owner = p;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: {
                owner.setDialogShowing(dialog, true);
                break;
            }
            case DialogInterface.BUTTON_POSITIVE: {
                boolean isChecked = owner.neverShowBox.isChecked();
                // commit writes before returning, so a read right after the click sees the new
                // value.
                owner.prefs.edit().putBoolean("isSMSHintChecked", isChecked).commit();

                owner.setDialogShowing(dialog, true);

                break;
            }
            case 4: {
                owner.setDialogShowing(dialog, true);
                break;
            }
            default:
                break;
        }
        return;
    }

}
