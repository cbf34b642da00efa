/*
 * A Runnable that, when run, passes its stored activity to the static
 * AccountSetPreferenceActivity.openFolderSettingIfAvailable and does nothing else.
 */
package com.belnonex.mobile_phone.nxmail.activity;

/**
 * 同期の完了後、別スレッドでフォルダ一覧を調べ、受信フォルダ設定画面を開く。
 */
class AccountSettingRunnable implements Runnable {
    final AccountSetPreferenceActivity activity;

    AccountSettingRunnable(AccountSetPreferenceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AccountSetPreferenceActivity.openFolderSettingIfAvailable(activity);
    }
}
