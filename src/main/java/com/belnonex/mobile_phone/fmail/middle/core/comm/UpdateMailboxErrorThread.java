/*
 * Reports a failed mailbox update on a thread of its own: run() hands the stored id and flags to
 * onOperation2Failed, with a null second argument and empty result arrays.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class UpdateMailboxErrorThread extends Thread {
	final MessagingListener listener;
	final long id;
	final int flags;

	UpdateMailboxErrorThread(MailBroker broker, MessagingListener listener, long id, int flags) {
		this.listener = listener;
		this.id = id;
		this.flags = flags;
	}

	@Override
	public void run() {
		this.listener.onOperation2Failed(this.id, null, this.flags, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
	}
}
