/*
 * On click, opens a single-choice dialog offering the first two signature mode names with the
 * current signatureMode preselected; ModeDialogClickListener handles the choice.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;


class MailSettingHolder implements android.view.View.OnClickListener {

    final SignSetActivity activity;
    Context context;

    public MailSettingHolder(SignSetActivity activity, Context context)
    {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View view)
    {
        // The dialog is built from the stored context, not from the clicked view, and uses the
        // alertDialogstyle theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
        builder.setTitle(R.string.signature_set_mode_dialog_title);
        builder.setSingleChoiceItems(new String[] {
            activity.modeNames[0], activity.modeNames[1]
        }, activity.signatureMode, new ModeDialogClickListener(this));
        builder.create().show();
    }
}
