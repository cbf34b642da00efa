/*
 * Checks the address with MailUtil.isValidMailAddress. On failure it passes the stored title and
 * message to the callback and returns false, and each failing call reports again. On success it
 * returns true and does not call the callback.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.content.Context;

/**
 * メールアドレスの書式チェック。不正なら通知先に見出しとエラー文を渡す。
 */
public class AddressFormatValidator {
    private final String address;
    private final String title;
    private final String message;
    private final FileActionCallback callback;

    /**
     * The context is accepted but not kept.
     */
    public AddressFormatValidator(String address, String title, String message, Context context,
            FileActionCallback callback) {
        this.address = address;
        this.title = title;
        this.message = message;
        this.callback = callback;
    }

    public boolean validate() {
        if (MailUtil.isValidMailAddress(address)) {
            return true;
        }
        callback.onFailed(title, message);
        return false;
    }
}
