/*
 * Keeps a listener and an int id; run reports the id to onOperation29Failed after a leading null.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class UpdateAllFoldersErrorThread extends Thread {
    final MessagingListener listener;
    final int targetId;

    UpdateAllFoldersErrorThread(MailBroker broker, MessagingListener listener, int targetId) {
        this.listener = listener;
        this.targetId = targetId;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // One EMPTY_LONGS reference is passed as both the first and second array argument,
        // followed by EMPTY_INTS and EMPTY_LONGS.
        long[] empty = MailBroker.EMPTY_LONGS;
        this.listener.onOperation29Failed(null, this.targetId, empty, empty, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
    }
}
