/*
 * Every report is forwarded unchanged, including those with messageId -1, which add nothing to
 * syncResult. For the first recorded message, the account's new-arrival flag is written to the
 * database. The one-element syncedFlag array, shared with the owning task, keeps that write from
 * repeating.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;

/**
 * Relays per-message sync progress from UpdateMailboxTask to the controller callbacks and records
 * each synced message in syncResult.
 */
class SyncMessageCallback extends MessagingListener {
	/**
	 * 当該クラスが含まれるワーカースレッド
	 */
	final UpdateMailboxTask owner;
	/**
	 * 同期判定フラグ
	 */
	final boolean[] syncedFlag;

	/**
	 * コンストラクタ
	 * 
	 * @param owner
	 *            ワーカースレッド
	 * @param syncedFlag
	 *            同期判定フラグ
	 */
	SyncMessageCallback(UpdateMailboxTask owner, boolean[] syncedFlag) {
		this.owner = owner;
		this.syncedFlag = syncedFlag;
	}

	@Override
	public void onOperation17Progress(long accountId, long folderId, int flags,
			long messageId, int accountIndex, int accountTotal, int folderIndex, int folderTotal,
			int messageIndex, int messageTotal, long[] accountIds, long[] mailboxIds, int[] types,
			long[] messageIds, boolean changed) {

		// 進捗を通知します
		this.owner.controller.listeners.onOperation17Progress(
				accountId, folderId, flags, messageId, accountIndex, accountTotal, folderIndex,
				folderTotal, messageIndex, messageTotal, accountIds, mailboxIds, types, messageIds,
				changed);
		// The four lists grow in step, so index i of each describes the same message.
		if (messageId != -1) {
			// アカウントIDを通知テーブルに保存します
			this.owner.controller.syncResult.accountIdList.add(Long.valueOf(accountId));
			// メールボックスIDを通知テーブルに保存します
			this.owner.controller.syncResult.folderIdList.add(Long.valueOf(folderId));
			// メール種別を通知テーブルに保存します
			this.owner.controller.syncResult.typeList.add(Integer.valueOf(flags));
			// メッセージIDを通知テーブルに保存します
			this.owner.controller.syncResult.messageIdList.add(Long.valueOf(messageId));

			// On DatabaseException the flag stays false, so the next recorded message retries the
			// write; the error is only logged.
			if (!this.syncedFlag[0]) {
				// 新着メールフラグをDBに保存します
				try {
					AccountDatabase.setNewArrivalMailExist(
							accountId, true);
					this.syncedFlag[0] = true;
				} catch (DatabaseException e1) {
					// Db access error.
					Logger.error("Db access error. continue..");
				}
			}
		}
	}
}
