package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * 通信コールバックインタフェース
 * 
 */
public interface CommCallback {
	/**
	 * メールブローカからのコールバック
	 * 
	 * @param accountId
	 *            第1引数
	 * @param mailboxId
	 *            第2引数
	 * @param result
	 *            結果
	 */
	public abstract void mailBrokerCallback(int accountId, int mailboxId, FetchResult result);

	/**
	 * 対象アカウントローミング
	 * 
	 * @param account
	 *            対象アカウント
	 * @param syncCallback
	 *            第2引数
	 */
	public abstract void checkRoamingCallback(SyncOptions account, long syncCallback);
}
