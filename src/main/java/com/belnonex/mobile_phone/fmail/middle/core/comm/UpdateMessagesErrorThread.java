/*
 * Reports a failed message update on a thread of its own: run() passes the stored mailbox id, the
 * first uid and the mode to onOperation4Failed, with a null third argument and empty result
 * arrays.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class UpdateMessagesErrorThread extends Thread {

    final MessagingListener listener;
    final long mailboxId;
    final long[] uids;
    final int mode;

    UpdateMessagesErrorThread(MailBroker outer, MessagingListener istener,
            long messageNumber, long[] messageNumbers, int securityType) {
        listener = istener;
        mailboxId = messageNumber;
        uids = messageNumbers;
        mode = securityType;
    }

    @Override
    public void run() {
        long[] emptyIds = MailBroker.EMPTY_LONGS;
        // Only uids[0] is reported, so uids must hold at least one element; an empty array makes
        // run() throw ArrayIndexOutOfBoundsException.
        listener.onOperation4Failed(mailboxId, uids[0], null,
                mode, emptyIds, emptyIds, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
    }
}
