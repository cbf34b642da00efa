/*
 * Click handler that confirms and registers the new mail account, but only when the required
 * permissions are already granted.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

class MailSettingAccountCompleteClickListener implements View.OnClickListener {


    final MailSettingAccountCompleteActivity activity;

    /**
     * The icon select listener argument is accepted but not stored.
     */
    MailSettingAccountCompleteClickListener(
            MailSettingAccountCompleteActivity activity, AccountIconSelectListener accountIconSelectListener) {
        this.activity = activity;
    }


    public void onClick(View v) {
        // 必要な権限が許可されている場合のみ実行する
        if (PermissionUtils.requestPermissions(activity, PermissionUtils.requiredPermissions, 1)) {
            activity.confirmAndRegister();
        }
    }
}
