package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Makes one onMailboxSync call on its own thread, passing empty arrays rather than null for all
 * four array arguments.
 */
class RefreshMailboxErrorThread extends Thread {
	private final long accountId;
	private final int flags;
	private final MessagingListener target;

	/**
	 * コンストラクタ.
	 * @param com MailBroker
	 * @param target MessagingListener
	 * @param accountId long
	 * @param flags int
	 */
	RefreshMailboxErrorThread(MailBroker com, MessagingListener target, long accountId, int flags) {
		this.target = target;
		this.accountId = accountId;
		this.flags = flags;
	}

	@Override
	public void run() {
		// The second argument is always null here.
		target.onOperation17Failed(accountId, null, flags, 
				MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS, MailBroker.EMPTY_LONGS);
	}

}
