package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.nxmail.contacts.CancellationToken;

/**
 * Loads folder conditions in the background. The active flag is rechecked between steps, so once it
 * is false the remaining steps are skipped and no message is sent.
 */
public class FolderEditorContactsThread extends CancellationToken {
    @Override
    public void run() {
        try {
            if (active) {
                activity.loadConditions(this);
                if (active) {
                    FolderEditorContactsActivity.mergeConditions(activity, this);
                    if (active) {
                        Message message = new Message();
                        // Code 2 is sent only after both steps complete with active still true. Any
                        // exception sends code 3 instead.
                        message.what = 2;
                        activity.handler.sendMessage(message);
                        return;
                    }
                    return;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Message message = new Message();
            message.what = 3;
            activity.handler.sendMessage(message);
        } finally {
            // isActive is cleared on every exit path, including an early stop and a failure.
            this.activity.isActive = false;
        }
    }

    public FolderEditorContactsThread(FolderEditorContactsActivity folderEditorContactsActivity, boolean cancelled) {
        super(cancelled);
        this.activity = folderEditorContactsActivity;
    }

    final FolderEditorContactsActivity activity;
}
