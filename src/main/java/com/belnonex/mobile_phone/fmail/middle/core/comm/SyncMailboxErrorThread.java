/*
 * Keeps an id and two flags; run reports them through onOperation1Failed, with null sitting
 * between flagA and flagB.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class SyncMailboxErrorThread extends Thread {
    final MessagingListener task;
    final long id;
    final int flagA;
    final int flagB;

    SyncMailboxErrorThread(MailBroker broker, MessagingListener task, long id, int flagA, int flagB) {
        this.task = task;
        this.id = id;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public void run() {
        // The four trailing arguments are MailBroker's static EMPTY_LONGS and EMPTY_INTS arrays,
        // in long, long, int, long order.
        task.onOperation1Failed(id, flagA, null, flagB, MailBroker.EMPTY_LONGS,
                MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
    }
}
