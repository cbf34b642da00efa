package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Delivers one onFetch on its own thread, with a null first argument and MailBroker's shared empty
 * arrays.
 */
class FetchThread extends Thread {
	final MessagingListener listener;
	final int id;

	FetchThread(MailBroker paramMailBroker, MessagingListener paramMessagingListener, int paramInt) {
		this.listener = paramMessagingListener;
		this.id = paramInt;
	}

	@Override
	public void run() {
		this.listener.onFetch(null, this.id, MailBroker.emptyLongs, MailBroker.emptyLongs, MailBroker.emptyInts, MailBroker.emptyLongs);
	}
}
