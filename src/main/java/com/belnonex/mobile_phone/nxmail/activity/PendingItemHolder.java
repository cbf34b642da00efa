/*
 * Holder tied to a MailListMarkThread; rowId stays 0 until assigned.
 */
package com.belnonex.mobile_phone.nxmail.activity;

/**
 * 一括処理の後でサーバーと同期するアカウント(rowId: アカウントID)。
 */
class PendingItemHolder {
    final MailListMarkThread owner;
    long rowId;

    PendingItemHolder(MailListMarkThread owner) {
        this.owner = owner;
    }
}
