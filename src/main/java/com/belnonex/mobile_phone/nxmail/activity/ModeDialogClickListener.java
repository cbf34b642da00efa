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
        // which indexes modeLabels and is stored as modeIndex.
        holder.activity.docomoIdLabel.setText(holder.activity.modeLabels[which]);
        holder.activity.modeIndex = which;

        // Index 0 shows addDocomoPanel, and 1 shows addKttingPanel. Other indexes leave both
        // panels as they are.
        switch (which) {
            case 0:
                holder.activity.addDocomoPanel.setVisibility(View.VISIBLE);
                holder.activity.addKttingPanel.setVisibility(View.GONE);
                break;
            case 1:
                holder.activity.addDocomoPanel.setVisibility(View.GONE);
                holder.activity.addKttingPanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
