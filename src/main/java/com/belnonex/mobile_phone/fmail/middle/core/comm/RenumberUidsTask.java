/*
 * Rebuilds the local UID records of one IMAP mailbox by matching stored messages to the server
 * through each message's messageIdHeader value. Local messages whose header is empty or shared by
 * several local messages are marked for deletion, and the rest are keyed by header in a map. The
 * folder is opened read-only to read the server's UID list and UID validity. Matched messages then
 * receive their server UID through setMessageStatus, unmatched ones join the deletion list, and
 * the folder's UID validity is stored. The outcome is reported through onOperation18Started,
 * Completed or Failed.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.util.Pair;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Note;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class RenumberUidsTask implements Runnable {
	/**
	 * 当該クラスが含まれるメッセージコントローラ
	 */
	final MessagingController controller;
	/**
	 * アカウントID
	 */
	final long accountId;
	/**
	 * メールボックスID
	 */
	final long mailboxId;

	/**
	 * コンストラクタ
	 * 
	 * @param controller
	 *            メッセージコントローラ
	 * @param accountId
	 *            アカウントID
	 * @param mailboxId
	 *            メールボックスID
	 */
	RenumberUidsTask(MessagingController controller, long accountId, long mailboxId) {
		this.controller = controller;
		this.accountId = accountId;
		this.mailboxId = mailboxId;
	}

	/*
	 * 処理開始
	 */
	@Override
	public void run() {
		// 同期処理コールバック開始通知
		controller.listeners.onOperation18Started(accountId, this.mailboxId);

		try {
			MessagingController.checkCanceled();
			MessageStore messageStore = new MessageStore(controller.context);
			Account account = AccountDatabase.getAccountInfoById(this.accountId);

			controller.prepareAccount(account);

			// Only protocol 1 accounts are handled; any other protocol fails with error code 301
			// through the catch below.
			if (account.receiveServer.protocol != 1) {
				int errorMsg = 301;
				throw new CommException(errorMsg);
			}
			// フォルダ情報
			Folder inboxFolder = FolderLookup.getFolder(this.accountId, this.mailboxId);

			// メールDB取得
			int syncedMsg = messageStore.getMessageListCount(this.accountId, this.mailboxId);
			// uid重複対象
			ArrayList dupUidList = new ArrayList();
			// メールDB更新対象
			HashMap messageUuidToUidMap = null;
			// With no stored messages the map stays null, so the server UID list is never
			// requested.
			if (syncedMsg > 0) {
				Sync[] messages = messageStore.getMessageList(this.accountId, this.mailboxId, 1,
						syncedMsg);

				HashSet uuidSet = new HashSet();
				messageUuidToUidMap = new HashMap(syncedMsg);
				// Example: messages 1, 2 and 3 share header X and message 4 has Y. Message 1 is
				// mapped to X. Message 2 finds X in the map, so 1 and 2 are marked, X moves to
				// uuidSet and leaves the map. Message 3 then hits uuidSet and is marked, and
				// message 4 is mapped. Result: delete [1, 2, 3], map {Y: 4}.
				for (int messageIdx = 0; messageIdx < messages.length; messageIdx++) {
					Sync message = messages[messageIdx];
					String uuid = messageStore.getMessageDetailInfo(
							this.accountId,
							this.mailboxId, message.messageId).messageIdHeader;
					// A message without a header cannot be matched on the server, so it is marked
					// for deletion.
					if (uuid == null || uuid.isEmpty()) {
						dupUidList.add(Long.valueOf(message.messageId));
					} else if (uuidSet.contains(uuid)) {
						dupUidList.add(Long.valueOf(message.messageId));
					} else {
						Long tempUid = (Long) messageUuidToUidMap.get(uuid);
						if (tempUid == null) {
							messageUuidToUidMap.put(uuid, Long.valueOf(message.messageId));
						} else {
							dupUidList.add(tempUid);
							dupUidList.add(Long.valueOf(message.messageId));
							uuidSet.add(uuid);
							messageUuidToUidMap.remove(uuid);
						}
					}
				}
			}
			// Stays 0 when the folder is missing on the server, and that value is then stored as
			// the UID validity.
			long folderUidValidity = 0L;
			ArrayList uuidToUidList = null;
			// サーバに接続してmessageIdと新規UIDを取得する
			ImapStore imapStore = ImapStore.getInstance(ImapStore.getStoreUri(account.receiveServer),
					controller.context,
					this.accountId);

			ImapFolder imapFolder = imapStore.getFolder(inboxFolder.name);
			try {
				controller.trackConnection(imapFolder);
				// サーバーに存在する場合のみ処理する
				boolean localExist = imapFolder.exists();
				// When the folder is missing, uuidToUidList stays null, so the matching step and
				// the deletion of unmatched map entries are skipped; only header-based duplicates
				// are deleted.
				if (localExist) {
					// open
					imapFolder = controller.openRemoteFolder(imapStore, account,
							inboxFolder, OpenMode.READ_ONLY);
					// The UID list is fetched only when some message has a unique header to match.
					if (messageUuidToUidMap != null && !messageUuidToUidMap.isEmpty()) {
						uuidToUidList = imapFolder.getUidList();
					}
					folderUidValidity = imapFolder.getUidValidity();
				}
			} finally {
				// Runs even when exists, open or getUidList throw, and closes the folder returned
				// by openRemoteFolder when one was opened; the exception then reaches the outer
				// catch.
				controller.endOperation();
				imapFolder.close(false);
			}
			// メールDBの該当レコードを更新する
			if (uuidToUidList != null) {
				ArrayList mailStatusList = new ArrayList(Math.min(uuidToUidList.size(),
						messageUuidToUidMap.size()));

				int itemSize = uuidToUidList.size();
				for (int itemIdx = 0; itemIdx < itemSize; itemIdx++) {
					Pair uidStatus = (Pair) uuidToUidList.get(itemIdx);

					// Each server entry pairs a UID string (first) with a header (second), and the
					// lookup is by header.
					Long messageUid = (Long) messageUuidToUidMap.get(uidStatus.second);
					if (messageUid != null) {
						Note messageStatus = new Note();
						messageStatus.messageId = messageUid;
						messageStatus.note = ((String) uidStatus.first);
						mailStatusList.add(messageStatus);

						// Removing the header means a later server entry with the same header is
						// not matched again, and whatever remains in the map after the scan was
						// not found on the server.
						messageUuidToUidMap.remove(uidStatus.second);
					}
				}
				if (!mailStatusList.isEmpty()) {
					messageStore.setMessageStatus(this.accountId, this.mailboxId,
							(Note[]) mailStatusList.toArray(new Note[mailStatusList
									.size()]));
				}

				// Local messages with no matching server entry are deleted along with the
				// duplicates.
				dupUidList.addAll(messageUuidToUidMap.values());
			}
			if (!dupUidList.isEmpty()) {
				long[] duplicateUidArray = new long[dupUidList.size()];
				int duplicateSize = dupUidList.size();
				for (int duplicateIdx = 0; duplicateIdx < duplicateSize; duplicateIdx++) {
					duplicateUidArray[duplicateIdx] = ((Long) dupUidList.get(duplicateIdx))
							.longValue();
				}
				messageStore.deleteMessagesById(this.accountId, this.mailboxId, duplicateUidArray,
						true);
			}

			// Written on every successful run, including when the folder was missing and the value
			// is 0.
			inboxFolder.uidValidity = String.valueOf(folderUidValidity);
			FolderLookup.updateUidValidity(this.accountId, mailboxId, inboxFolder.uidValidity);
			MessagingController.checkCanceled();

			// 同期処理コールバック終了通知
			controller.listeners.onOperation18Completed(accountId, mailboxId);
			// mFailedCounter初期化
			Logger.debug("Uid get success -> mFailedCounter.clear");
			// The failure counter is reset only after a successful run.
			if (controller.failedCounter != null) {
				controller.failedCounter.clear();
			}
		} catch (Exception e) {
			TransferUtils.logExceptionWithMessage("MessagingController.renumberUids()", e);
			controller.listeners.onOperation18Failed(accountId, mailboxId, e,
					controller.getErrorType());
			// On failure the operation is ended and the error is passed to handleError after the
			// listeners have been told.
			controller.endOperation();
			controller.handleError(e);
		}
	}
}
