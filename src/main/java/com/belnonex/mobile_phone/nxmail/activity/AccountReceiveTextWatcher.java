/*
 * Keeps the receive-settings next button in step with the form. afterTextChanged ignores the
 * Editable it is given and rereads all four fields, so the result is the same whichever field
 * changed.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 受信設定画面: ユーザー名、サーバー、ポート、パスワードが全て入力されている時だけ次へボタンを有効にする。
 */
class AccountReceiveTextWatcher implements TextWatcher {
    final MailSettingAccountRecieveActivity activity;

    AccountReceiveTextWatcher(MailSettingAccountRecieveActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // Each field is trimmed first, so a field holding only spaces counts as empty.
        if ("".equals(activity.accountNameEditText.getText().toString().trim())
                || "".equals(activity.serverEditText.getText().toString().trim())
                || "".equals(activity.portEditText.getText().toString().trim())
                || "".equals(activity.passwordEditText.getText().toString().trim())) {
            activity.nextButton.setEnabled(false);
        } else if (!MailSettingAccountRecieveActivity.serverCheckRunning) {
            activity.nextButton.setEnabled(true);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
