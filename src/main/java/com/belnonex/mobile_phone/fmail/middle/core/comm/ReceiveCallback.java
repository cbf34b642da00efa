package com.belnonex.mobile_phone.fmail.middle.core.comm;

class ReceiveCallback extends Thread {

    final MessagingListener listener;
    final long mailboxId;
    final long[] uids;
    final int mode;

    ReceiveCallback(MailBroker outer, MessagingListener istener,
            long messageNumber, long[] messageNumbers, int securityType) {
        listener = istener;
        mailboxId = messageNumber;
        uids = messageNumbers;
        mode = securityType;
    }

    @Override
    public void run() {
        long[] emptyIds = MailBroker.EMPTY_IDS;
        // uids must hold at least one element. Only uids[0] is reported, with empty ID and type
        // arrays for the rest.
        listener.notifyMessageResult(mailboxId, uids[0], null,
                mode, emptyIds, emptyIds, MailBroker.EMPTY_TYPES, MailBroker.EMPTY_IDS);
    }
}
