/*
 * Asks again for the permissions in PermissionUtils.requiredPermissions. onCreate clears the
 * shared pending flag and issues the request with code 1. The result handler finishes once every
 * required permission is held, and shows the app-settings dialog otherwise.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

/**
 * 権限を要求するActivity
 */
public class PermissionSettingActivity extends Activity{

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PermissionUtils.permissionRequestPending = false;

        // Android標準の権限設定のダイアログを表示
        PermissionUtils.requestPermissions(this, PermissionUtils.requiredPermissions,
                1);

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults ){
        switch (requestCode) {
            case 1:
                // Checks the current permission state with hasPermissions instead of reading
                // grantResults, so an empty or cancelled result array is judged by what is
                // actually granted.
                if(PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)){
                    // 必要な許可が全て許可されていたら終了
                    finish();
                }else{
                    // 許可されていない場合はダイアログ表示
                    PermissionUtils.showAppSettingsDialog(this,this);
                }
                break;

            default:
                break;
        }
    }


}
