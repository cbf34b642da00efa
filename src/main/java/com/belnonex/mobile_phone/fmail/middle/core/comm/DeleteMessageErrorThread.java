package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * When started, reports completion for the account and folder to the callback off the caller's
 * thread, with a null result and the given flags.
 */
class DeleteMessageErrorThread extends Thread {
	/**
	 * コールバック
	 */
	final MessagingListener old;
	/**
	 * フラグ
	 */
	final int flags;
	/**
	 * フォルダID
	 */
	final long folderId;
	/**
	 * アカウントID
	 */
	final long accountId;

	/**
	 * コンストラクタ
	 * 
	 * @param b
	 *            メールブローカ
	 * @param old
	 *            コールバック
	 * @param accountId
	 *            アカウントID
	 * @param folderId
	 *            フォルダID
	 * @param flags
	 *            フラグ
	 */
	DeleteMessageErrorThread(MailBroker b, MessagingListener old, long accountId, long folderId, int flags) {
		this.old = old;
		this.accountId = accountId;
		this.folderId = folderId;
		this.flags = flags;
	}

	@Override
	public void run() {
		old.onOperation9Failed(accountId, folderId, null, flags);
	}
}
