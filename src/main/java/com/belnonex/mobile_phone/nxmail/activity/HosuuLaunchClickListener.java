/*
 * Dialog button handler that first moves the current task to the background. It then launches a
 * fixed activity in a separate package in a new, cleared task and finally finishes the dialog
 * activity.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * ボタン押下時に歩数お知らせアプリへ遷移するイベントリスナ
 */
class HosuuLaunchClickListener implements DialogInterface.OnClickListener {
    final ToHosuuOshiraseDialogActivity activity;

    HosuuLaunchClickListener(final ToHosuuOshiraseDialogActivity parent) {
        this.activity = parent;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        // タスクをバックグラウンドへ移動する。
        this.activity.moveTaskToBack(true);

        // Any launch failure, such as the target not being installed, is only printed; the finish
        // call below still runs, so the dialog closes either way.
        try {
            final ComponentName comp = new ComponentName("com.belnonex.mobile_phone.hosuuOshirase",
                    "com.belnonex.mobile_phone.hosuuOshirase.activity.AssentActivity");

            final Intent launcherIntent = new Intent();

            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launcherIntent.setComponent(comp);

            this.activity.startActivity(launcherIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.finish();

    }
}
