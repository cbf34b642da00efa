/*
 * Keeps a listener and an int index; run reports it through onOperation29Failed, the same callback
 * UpdateAllFoldersErrorThread uses, with a leading null.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class UpdateFolderIdsErrorThread extends Thread {
    final MessagingListener callback;
    final int index;

    UpdateFolderIdsErrorThread(MailBroker broker, MessagingListener listener, int folderId) {
        this.callback = listener;
        // The folderId argument is stored as index.
        this.index = folderId;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        long[] empty = MailBroker.EMPTY_LONGS;
        this.callback.onOperation29Failed(null, this.index, empty, empty, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
    }
}
