/*
 * Confirms the SD-card copy dialog. If no folders are checked, it shows a toast and keeps the
 * dialog open by clearing the dialog's private "mShowing" flag through reflection, so the dialog's
 * own dismiss after the click does nothing. Otherwise it restores the flag, dismisses the dialog
 * and starts the copy of activity.copyTarget. If the field lookup fails, the checks still run but
 * the dialog may close even when nothing is checked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.lang.reflect.Field;

class SdCopyConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Folder screen that holds the checked folders and the copy target.
     */
    final FoldersNavigationBaseViewActivity activity;

    SdCopyConfirmListener(FoldersNavigationBaseViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Field f = null;
        try {
            // The field is looked up on the dialog's superclass, so it depends on the runtime
            // dialog class's hierarchy; on failure f stays null and every later flag write is
            // skipped.
            f = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            f.setAccessible(true);
        } catch (Exception e) {
            //リフレクションによる受信ダイアログ閉じ禁止処理
            //例外が発生しても機能には安定性に影響しないのでそのまま処理継続
        }
        // 全てチェックが外されている場の処理
        if (0 == activity.checkedFolders.size()) {

            // ダイアログが閉じないよう表示中フラグを一時的に変更
            if (null != f) {
                try {
                    // With the flag false, the dismiss that follows the button click sees the
                    // dialog as already hidden and leaves it on screen.
                    f.set(dialog, false);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // The toast uses the application context, so it does not depend on the dialog's
            // window.
            MailUtil.showShortToastRes(activity.getApplicationContext(),
                    R.string.folder_not_selected);
            if (null != f) {
                try {
                    f.set(dialog, false);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Returning here leaves the dialog up so the user can check a folder and confirm
            // again.
            return;
        }

        try {
            // ダイアログを閉じられるよう表示中フラグを戻す
            if (null != f) {
                // The flag must be true again before dismiss(), or the dismiss would be ignored
                // and the dialog would stay visible.
                f.set(dialog, true);
            }
            dialog.dismiss();
            // The copy starts only after the dialog is dismissed; an exception from the flag write
            // skips both steps.
            activity.startSdCopy(activity.copyTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
