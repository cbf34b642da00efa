/*
 * Main-thread handler that turns numbered messages into UI changes on the folder editor history
 * activity's shared fields. Code 1 shows or hides the history list depending on whether entries
 * were loaded, then closes the progress dialog. Code 2 reports a reload failure, 3 finishes the
 * screen, 4 reports a failed condition add and re-enables the done item, and 5 shows a read error
 * toast. Unknown codes are ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class FolderEditorReceiveHistoryHandler extends Handler {

    /**
     * GUIとData
     */
    final FolderEditorReceiveHistoryActivity activity;


    FolderEditorReceiveHistoryHandler(FolderEditorReceiveHistoryActivity folderEditorReceiveHistoryActivity) {
        this.activity = folderEditorReceiveHistoryActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:

                // An empty history hides the list instead of building an adapter for zero rows.
                if (activity.mailHistoryList.size() > 0) {
                    activity.historyListView.setVisibility(View.VISIBLE);

                    // adapterを作成
                    activity.refreshHistoryList();
                } else {
                    activity.historyListView.setVisibility(View.GONE);
                }
                // The flag is set after the load whichever branch ran, and before the dialog is
                // closed.
                activity.isLoading = true;
                /* プログレスダイアログをフェードアウト */
                if (activity.privacyDialog != null && activity.privacyDialog.isShowing()) {
                    activity.privacyDialog.dismiss();
                }
                break;

            case 2:

                String reloadFailed = activity.getResources().getString(R.string.folder_edit_reload_failed);
                MailCommonUtil.openLink(activity, reloadFailed);

                /* プログレスダイアログをフェードアウト */
                if (activity.privacyDialog != null && activity.privacyDialog.isShowing()) {
                    activity.privacyDialog.dismiss();
                }
                break;
            case 3:
                activity.finish();
                break;
            case 4:
                String message = activity.getResources().getString(R.string.add_folder_condition_failed);
                MailCommonUtil.openLink(activity, message);
                // Re-enables the done item so the user can retry after the failed add.
                activity.doneMenuItem.setEnabled(true);
                break;
            case 5:
                Toast.makeText(activity, activity.getResources().getString(R.string.error_read_mail_history), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
