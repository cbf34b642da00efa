/*
 * Reports how a mail import ended after an error. It looks up the import's destination folder for
 * the task's account. If the folder exists, it shows an "import stopped" dialog and reports
 * progress equal to the total URI count to mark the task finished. If the folder is missing, or
 * the lookup throws MailException, it shows only a short error toast.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.nxmail.R;
import android.app.AlertDialog;

class ImportErrorRunnable implements Runnable {

    ImportErrorRunnable(MailImportTask task) {

        this.task = task;
    }

    @Override
    public void run() {

        try {

            // A null folder means the destination no longer exists, so the partial-import dialog
            // is skipped in favour of the error toast below.
            if (MailFolderFacade.getFolder(task.activity, task.accountId,
                    task.folderId) != null) {

                // メール取込み途中でエラーが発生した場合はメッセージを出力
                AlertDialog.Builder ab = new AlertDialog.Builder(task.activity,
                        R.style.alertDialogstyle);
                ab.setTitle(R.string.mail_import_stop);
                ab.setMessage(R.string.dlg_msg_not_import_all_message);
                ab.setPositiveButton(R.string.ok_action_button_caption, null);
                // show() returns without waiting for OK, so the completion report that follows
                // runs right away; with 5 URIs, reportProgress(5) is called.
                ab.show();

                // 完了を通知する
                task.reportProgress(task.uris.size());
            }
            else {

                // 取込み先フォルダが取得できなかった場合はエラーメッセージを出す
                Toast.makeText(task.activity, R.string.msg_error_other,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (MailException e) {

            // On a lookup failure no progress is reported, so only the toast tells the user.
            e.printStackTrace();

            // 取込み先フォルダが取得できなかった場合はエラーメッセージを出す
            Toast.makeText(task.activity, R.string.msg_error_other,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The import task that supplies the activity, account id, folder id and URI list, and receives
     * the progress report.
     */
    final MailImportTask task;
}
