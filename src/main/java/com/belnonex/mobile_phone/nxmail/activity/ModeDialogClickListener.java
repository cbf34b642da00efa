/*
 * Handles a pick in the mode list dialog. It shows the chosen name in modeText, records the index
 * in signatureMode, switches between the two edit panels and closes the dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.view.View;

class ModeDialogClickListener implements DialogInterface.OnClickListener {

    private final MailSettingHolder holder;

    ModeDialogClickListener(final MailSettingHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // which indexes modeNames and is stored as signatureMode.
        holder.activity.modeText.setText(holder.activity.modeNames[which]);
        holder.activity.signatureMode = which;

        // Index 0 shows signEditLayout, and 1 shows multiAccountEditLayout. Other indexes leave both
        // panels as they are.
        switch (which) {
            case 0:
                holder.activity.signEditLayout.setVisibility(View.VISIBLE);
                holder.activity.multiAccountEditLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.activity.signEditLayout.setVisibility(View.GONE);
                holder.activity.multiAccountEditLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Dismissal happens for every index, including ones that leave the panels unchanged; an
        // index past modeNames would throw before reaching here.
        dialog.dismiss();
    }
}
