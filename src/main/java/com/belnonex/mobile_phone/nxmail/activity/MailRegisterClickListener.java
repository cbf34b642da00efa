package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

class MailRegisterClickListener implements View.OnClickListener {
    MailRegisterClickListener(MailRegisterAndRemoveActivity mailRegisterAndRemoveActivity, int index, View itemView) {
        this.activity = mailRegisterAndRemoveActivity;
        this.index = index;
        this.view = itemView;
    }

    @Override
    public void onClick(View view) {
        // Index and anchor view are stored before the permission request, so they are set even
        // when registration is not started here.
        this.activity.selectedIndex = this.index;
        this.activity.anchorView = this.view;

        MailRegisterAndRemoveActivity mailRegisterAndRemoveActivity = this.activity;

        // Registration starts here only when requestPermission returns true, using request code 3.
        if (PermissionUtils.requestPermission(mailRegisterAndRemoveActivity, Manifest.permission.WRITE_CONTACTS, 3)) {
            this.activity.startRegistration();
        }
    }

    final int index;
    final MailRegisterAndRemoveActivity activity;
    final View view;
}
