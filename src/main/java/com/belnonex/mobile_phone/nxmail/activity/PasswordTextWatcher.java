/*
 * Reacts only in afterTextChanged, which runs once per edit; the other two callbacks do nothing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * SIM変更画面のパスワード入力ダイアログ: 入力がある時だけ確定ボタンを有効にする。
 */
class PasswordTextWatcher implements TextWatcher {
    final SimCardChangeActivity activity;

    PasswordTextWatcher(SimCardChangeActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        if (activity.confirmButton != null) {
            // The trimmed length decides, so input made only of spaces leaves the button disabled;
            // a null button is skipped.
            activity.confirmButton.setEnabled(s.toString().trim().length() > 0);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
