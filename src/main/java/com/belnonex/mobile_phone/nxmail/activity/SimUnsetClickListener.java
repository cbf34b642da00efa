/*
 * On click, shows a confirmation dialog using the unset-account strings. OK hands control to a
 * SimCardChangeDialogListener built from this listener, while Cancel has no listener and only
 * closes the dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;

import android.app.AlertDialog;

class SimUnsetClickListener implements View.OnClickListener {
    final SimCardChangeActivity activity;

    SimUnsetClickListener(final SimCardChangeActivity parent, final AccountTypeDialogListener listener) {
        this.activity = parent;
    }

    public void onClick(final View v) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity, R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(this.activity.getString(R.string.dlg_title_comfirm_exists_unsetting_account));
        alertDialogBuilder.setMessage(this.activity
                .getString(R.string.dlg_msg_comfirm_exists_unsetting_account));
        alertDialogBuilder.setPositiveButton(this.activity.getString(R.string.ok_action_button_caption),
                new SimCardChangeDialogListener(this));
        alertDialogBuilder.setNegativeButton(this.activity.getString(R.string.cancel), null);
        alertDialogBuilder.create().show();

    }
}
