package com.belnonex.mobile_phone.nxmail.activity;

import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfoLite;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.search.SearchIndexManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker that trashes or deletes the given messages, reports progress through mailHandler, then
 * loads or syncs each pending folder.
 */
class MailListMarkThread extends Thread {
    int processed;
    int total;
    private boolean markAsRead;
    List messages;
    final MailListActivity activity;
    ArrayList pendingFolders = new ArrayList();
    int mode;

    @Override
    public void run() {
        // The callback stays set on the activity while the work runs and is cleared after the
        // pending folders are processed.
        activity.progressCallback = new ImportProgressCallback(this);
        total = messages.size();
        ArrayList messageInfoArrayList = new ArrayList(total);

        for (int index = 0; index < total; index++) {
            MessageInfo messageInfo = (MessageInfo) this.messages.get(index);
            // Protected messages are left out of the operation. Each one still advances processed
            // and sends a code 4 update with arg2 = 1.
            if (messageInfo.isProtection()) {
                processed++;
                Message message = new Message();
                message.what = 4;
                message.obj = new ProgressData(activity, total, processed, false, false);
                message.arg1 = this.mode;
                message.arg2 = 1;
                activity.mailHandler.sendMessage(message);
            } else {
                // State mapping for MessageInfoLite: 0 to 3 stay the same, 4 becomes 5, and
                // anything else becomes 0.
                int state = messageInfo.getMessageState();
                if (state == 0) {
                    state = 0;
                } else if (state == 1) {
                    state = 1;
                } else if (state == 2) {
                    state = 2;
                } else if (state == 3) {
                    state = 3;
                } else if (state == 4) {
                    state = 5;
                } else {
                    state = 0;
                }
                messageInfoArrayList.add(new MessageInfoLite(messageInfo.getAccountId(), messageInfo.getFolderId(), state, messageInfo.getId()));

            }
        }
        // If the list is scrolling at this point, nothing is trashed or deleted, no final update
        // is sent, and pending folders are not touched.
        if (this.activity.isScrolling) {
            return;
        } else if (this.markAsRead) {
            // When markAsRead is true, messages go to trash; otherwise they are deleted and their
            // search index entries removed.
            MailDataManager.getInstance().moveToTrash(this.activity.getApplicationContext(), (MessageInfoLite[]) messageInfoArrayList.toArray(new MessageInfoLite[messageInfoArrayList.size()]), this.activity.progressCallback);
        } else {
            MailDataManager.getInstance().deleteMessages(this.activity.getApplicationContext(), (MessageInfoLite[]) messageInfoArrayList.toArray(new MessageInfoLite[messageInfoArrayList.size()]), this.activity.progressCallback);
            for (int index = 0; index < this.messages.size(); index++) {
                if (((MessageInfo) this.messages.get(index)).isProtection()) {
                    continue;
                }
                String simpleBody = ((MessageInfo) this.messages.get(index)).getSimpleBody();
                // deleteIndex runs only for a non-empty simple body. Its second argument is 1 when
                // the current tab's filter state is 1, and 0 otherwise.
                if (simpleBody != null && !"".equals(simpleBody)) {
                    if (this.activity.mailList.get(this.activity.scrollLayout.currentScreen).getState() == 1) {
                        SearchIndexManager.deleteIndex(((MessageInfo) this.messages.get(index)).getIntegrateIndex(), 1);
                    } else {
                        SearchIndexManager.deleteIndex(((MessageInfo) this.messages.get(index)).getIntegrateIndex(), 0);
                    }
                }
            }
        }

        Message message2 = new Message();
        message2.what = 4;
        // The final update passes true as its last argument, unlike the per-item updates. The
        // other flag follows isScrolling at send time.
        message2.obj = this.activity.isScrolling ? new ProgressData(this.activity, this.total, this.processed, true, true) : new ProgressData(this.activity, this.total, this.processed, false, true);
        message2.arg1 = this.mode;
        this.activity.mailHandler.sendMessage(message2);

        for (PendingItemHolder pendingItemHolder : (ArrayList<PendingItemHolder>) pendingFolders) {
            // folderId stays -1 when no folders come back or the lookup throws, and the load or
            // sync is still called with it.
            long folderId = -1L;
            try {
                FolderInfo[] folders = MailFolderFacade.getFolders(activity.getApplicationContext(), pendingItemHolder.rowId, 4, 1, 0);
                if (folders != null) {
                    // Only the first returned folder is used.
                    folderId = folders[0].getId();
                }
            } catch (MailException e) {
                e.printStackTrace();
            }
            try {
                // The same flag picks the step: load after trashing, sync after deleting.
                if (this.markAsRead) {
                    MailCoreFacade.loadFolder(this.activity.getApplicationContext(), pendingItemHolder.rowId, folderId, this.activity.folderSyncCallback);
                } else {
                    MailCoreFacade.syncFolder(this.activity.getApplicationContext(), pendingItemHolder.rowId, folderId, this.activity.folderSyncCallback);
                }
            } catch (MailException e) {
                e.printStackTrace();
            }
        }
        activity.progressCallback = null;
    }

    /**
     * The caller's list is copied, so later changes to it do not affect this run. i becomes mode
     * and z becomes markAsRead.
     */
    public MailListMarkThread(MailListActivity mailListActivity, List list, int mode, boolean markAsRead) {
        int total = 0;
        this.processed = total;
        this.messages = new ArrayList();
        this.mode = 0;
        this.markAsRead = false;
        this.activity = mailListActivity;
        if (this.messages != null) {
            this.messages.clear();
        }
        this.messages.addAll(list);
        this.mode = mode;
        this.markAsRead = markAsRead;
    }
}
