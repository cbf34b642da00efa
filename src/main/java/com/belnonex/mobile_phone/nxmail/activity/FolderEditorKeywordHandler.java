/*
 * Handles result codes for the keyword folder editor on the thread that owns the handler. Codes 1
 * and 2 end a load and close any progress dialog that is showing: success shows or hides the
 * keyword list, and failure shows a message. Code 3 closes the editor, and code 4 reports a failed
 * add. Each handled code clears the activity's modified flag, and any other code is ignored.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

class FolderEditorKeywordHandler extends Handler
{
    FolderEditorKeywordHandler(FolderEditorKeywordActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
            case 1:
                activity.modified = false;
                // An empty keyword list hides the list view instead of showing it blank; otherwise
                // the adapter is told to redraw from newKeywords.
                if (activity.newKeywords.size() > 0)
                {
                    activity.list.setVisibility(View.VISIBLE);
                    activity.keywordAdapter.notifyDataSetChanged();
                } else
                {
                    activity.list.setVisibility(View.GONE);
                }
                // The dialog may be absent or already closed, so it is dismissed only when it
                // exists and is showing.
                if ((activity.progressDialog != null)
                        && (activity.progressDialog.isShowing()))
                {
                    activity.progressDialog.dismiss();
                }
                break;
            case 2:
                activity.modified = false;
                String reloadFailedText = activity.getResources().getString(
                        R.string.folder_edit_reload_failed);
                MailCommonUtil.openLink((Context) activity, reloadFailedText);
                if ((activity.progressDialog != null)
                        && (activity.progressDialog.isShowing()))
                {
                    activity.progressDialog.dismiss();
                }
                break;
            case 3:
                activity.modified = false;
                activity.finish();
                break;
            case 4:
                String addFailedText = activity.getResources().getString(
                        R.string.add_folder_condition_failed);
                MailCommonUtil.openLink((Context) activity, addFailedText);
                // Re-enabling save lets the user try again after the failed add; the progress
                // dialog is not touched on this path.
                activity.saveMenuItem.setEnabled(true);
                activity.modified = false;
                break;
        }
    }
    
    final FolderEditorKeywordActivity activity;
    
}
