/*
 * Turns message codes into UI outcomes for the folder editor on the main thread. Depending on the
 * code, it finishes the screen, re-enables OK with a toast, redraws the folder data or shows a
 * load-failure toast.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;

/**
 * Main-looper handler of FolderEditorSetProgramActivity. 2/4: the folder was created/updated, the
 * screen closes; 3/5: saving failed, OK is enabled again; 6: conditions loaded; 7: loading failed;
 * 0/8: a condition was removed in the list.
 */
class FolderEditorSetProgramHandler extends Handler {
    final FolderEditorSetProgramActivity activity;

    FolderEditorSetProgramHandler(FolderEditorSetProgramActivity activity) {
        // Because the handler is bound to the main looper, messages sent from any thread are
        // handled here, where the activity's views and Toast may be used.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
            case 4:
                activity.busy = false;
                // pictureChanged is static, so it is reset before finish; otherwise the flag would
                // carry over into the next editor instance.
                FolderEditorSetProgramActivity.pictureChanged = false;
                activity.finish();
                break;
            case 3:
            case 5:
                activity.busy = false;
                activity.okMenuItem.setEnabled(true);
                Toast.makeText(activity, R.string.folder_edit_save_failed, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                activity.busy = false;
                activity.showFolderData();
                break;
            case 7:
                activity.busy = false;
                Toast.makeText(activity, R.string.folder_edit_load_failed, Toast.LENGTH_SHORT).show();
                break;
            case 0:
            case 8:
                // Unlike the other cases, busy is left unchanged here and only the list is
                // redrawn.
                activity.showFolderData();
                break;
            default:
                break;
        }
    }
}
