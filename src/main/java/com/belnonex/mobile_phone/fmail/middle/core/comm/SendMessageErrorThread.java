/*
 * Holds the ids and mode of one failed operation; run hands them to the listener's
 * onOperation5Failed callback, with null between the to uid and the mode.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class SendMessageErrorThread extends Thread {
    
    final long toUid;
    
    final long fromUid;
    
    final long mailboxId;
    
    final int mode;
    
    final MessagingListener listener;

    SendMessageErrorThread(MailBroker mailbroker, MessagingListener messaginglistener, long accountId, long from,
            long to, int status) {
        super();
        listener = messaginglistener;
        // The accountId argument is stored as mailboxId and reported first.
        mailboxId = accountId;
        fromUid = from;
        toUid = to;
        mode = status;
    }

    @Override
    public void run() {
        listener.onOperation5Failed(mailboxId, fromUid, toUid, null, mode);
    }
}
