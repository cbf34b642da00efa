/*
 * Finishes MailSettingAccountCompleteActivity when clicked, keeping only the activity reference
 * passed in at construction and doing nothing else.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

/**
 * アカウント設定完了画面: アクションバーのホームで画面を閉じる。
 */
class MailSettingAccountCompleteCloseListener implements View.OnClickListener {
    final MailSettingAccountCompleteActivity activity;

    MailSettingAccountCompleteCloseListener(MailSettingAccountCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
