/*
 * Turns a choice in the receive-interval dialog into an applied setting: the chosen index is
 * stored on the activity, the interval preference's summary is refreshed from that index, and the
 * matching interval value is applied to automatic receiving.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

class AccountSetDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Settings screen that owns the dialog; this listener writes its intervalIndex field and reads
     * intervalPreference.
     */
    final AccountSetPreferenceActivity activity;

    AccountSetDialogClickListener(AccountSetPreferenceActivity activity) {

        this.activity = activity;
    }

    /**
     * The index must be stored on the activity before the two lookups below, because both read it
     * back from activity.intervalIndex rather than from the which argument.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // ダイアログ呼び出し元クラス(AccountSetPreferenceActivity)メソッドに、選択UI要素のインデックスを渡す
        activity.intervalIndex = which;
        // ダイアログ消す
        dialog.dismiss();
        // インターバルプリファレンスの表記更新
        activity.intervalPreference.setSummary(AccountSetPreferenceActivity
                .getIntervalEntry(activity, activity.intervalIndex));
        // 自動受信更新
        AccountSetPreferenceActivity.applyInterval(activity, AccountSetPreferenceActivity.getIntervalValue(activity, activity.intervalIndex));
    }
}
