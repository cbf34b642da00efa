/*
 * Reports a failed folder update on a thread of its own: run() calls onOperation30Failed with a
 * null first argument, the stored id and empty result arrays.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class UpdateFoldersErrorThread extends Thread {
	final MessagingListener listener;
	final int id;

	UpdateFoldersErrorThread(MailBroker broker, MessagingListener listener, int id) {
		this.listener = listener;
		this.id = id;
	}

	@Override
	public void run() {
		this.listener.onOperation30Failed(null, this.id, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
	}
}
