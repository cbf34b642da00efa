/*
 * Ends a mail import by first checking that the target folder still exists. If it does, the user
 * is told the import was stopped and progress is reported as the full file count.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.nxmail.R;

import android.app.AlertDialog;

class ImportRunnable implements Runnable {
    final ImportMailTask task;

    ImportRunnable(final ImportMailTask parent) {
        this.task = parent;
    }

    public void run() {
        // フォルダの存在チェック.
        try {
            // A missing folder and a MailException both show the generic error toast and return
            // without reporting any progress.
            if (null == MailFolderFacade.getFolder(this.task.parentActivity, this.task.accountId, this.task.folderId)) {
                Toast.makeText(this.task.parentActivity, R.string.msg_error_other, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (MailException e) {
            e.printStackTrace();
            Toast.makeText(this.task.parentActivity, R.string.msg_error_other, Toast.LENGTH_SHORT).show();
            return;
        }

        // インポート中止をユーザーに通知する.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.task.parentActivity,
                R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(R.string.mail_import_stop);
        alertDialogBuilder.setMessage(R.string.dlg_msg_not_import_all_message);
        alertDialogBuilder.setPositiveButton(R.string.ok_action_button_caption, null);

        alertDialogBuilder.show();

        // Reports the total number of eml file names as the progress value, so the task's progress
        // reaches its end count.
        this.task.reportProgress(new Integer[]{this.task._emlFileNameArryay.length});
    }
}
