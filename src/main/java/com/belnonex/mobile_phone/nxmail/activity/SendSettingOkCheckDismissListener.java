/*
 * Clears both guards whenever the check dialog closes, whether by a button, the back key or an
 * outside touch.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

/**
 * 送信設定画面(設定変更時): サーバーチェックのダイアログが閉じたら OK ボタンを再び有効にし、チェック中フラグを戻す。
 */
class SendSettingOkCheckDismissListener implements DialogInterface.OnDismissListener {
    final MailSettingAccountSendClickListener owner;

    SendSettingOkCheckDismissListener(MailSettingAccountSendClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.activity.okButton.setEnabled(true);
        // isChecking is static, so this reset reaches every instance of the send-settings screen.
        MailSettingAccountSendActivity.isChecking = false;
    }
}
