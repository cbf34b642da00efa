package com.belnonex.mobile_phone.mail.ui;

import android.app.Activity;
import android.os.Bundle;

import com.belnonex.mobile_phone.emailcommon.utility.PermissionCheckUtil;

/**
 * Asks for the permissions the mail screens need and closes once the user has answered; the
 * screen that sent the user here checks them again when it is opened.
 */
public class PermissionSettingActivityMail extends Activity {
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] denied = PermissionCheckUtil.getDeniedPermissionList(this);
        if (denied.length == 0) {
            finish();
            return;
        }
        requestPermissions(denied, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        PermissionCheckUtil.checkPermissions(getApplicationContext());
        finish();
    }
}
