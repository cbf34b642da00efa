/*
 * Loads a message's attachments off the UI thread, makes a new empty attached-files list and
 * builds an adapter over both. It then sends empty message 0 to the activity's handler. All fields
 * are set before the message is sent, so the code handling message 0 can read them.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;

class PictureSaveThread extends Thread {

    final MailPictureSaveActivity activity;

    PictureSaveThread(MailPictureSaveActivity _activity) {
        activity = _activity;
    }

    @Override
    public void run() {
        super.run();
        activity.attachedFiles = new ArrayList<>();

        activity.pendingAttachments = MailDataManager.getInstance().getAttachments(
                activity, activity.accountId, activity.folderId, activity.messageId,
                activity.messageState);

        activity.imageCache = new MailPictureSaveAdapter(activity,
                activity.pendingAttachments, activity.attachedFiles);
        activity.handler.sendEmptyMessage(0);
    }
}
