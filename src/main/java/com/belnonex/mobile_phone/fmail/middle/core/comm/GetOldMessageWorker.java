/*
 * Runs one receive pass over every stored account for a single mailbox kind, reporting start,
 * per-folder progress, completion or failure to the controller's listeners. Only accounts whose
 * receive protocol is 1 and that are not listed in accountIds take part. For each such account,
 * the folders whose kind equals folderType go one by one to a ViewMessageListTask, and all of them
 * share one ImapStore. An OldMessageCallback shares the one-element arrays created in run: it
 * reads the account and folder positions, writes the four progress values and appends reported
 * messages to controller.syncResult. The collected results go out with onOperation32Completed, or
 * with onOperation32Failed when an exception escapes.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

import java.util.ArrayList;

class GetOldMessageWorker implements Runnable {
	/**
	 * 当該クラスが含まれるメッセージコントローラ
	 */
	final MessagingController controller;
	/**
	 * メールボックスのタイプ
	 */
	final int folderType;
	/**
	 * 表示件数の上限を適用するかどうか
	 */
	final boolean forceCheck;
	/**
	 * 処理対象外とするアカウントのID
	 */
	final long[] accountIds;

	/**
	 * コンストラクタ
	 * 
	 * @param controller
	 *            メッセージコントローラ
	 * @param folderType
	 *            メールボックスのタイプ
	 * @param accountIds
	 *            処理対象外とするアカウントのID
	 * @param forceCheck
	 *            表示件数の上限を適用するかどうか
	 */
	GetOldMessageWorker(MessagingController controller, int folderType,
			long[] accountIds, boolean forceCheck) {
		this.controller = controller;
		this.folderType = folderType;
		this.accountIds = accountIds;
		this.forceCheck = forceCheck;
	}

	/*
	 * 処理開始
	 */
	@Override
	public void run() {
		// 受信・同期処理コールバック開始通知
		controller.listeners.onOperation32Started();

		// 処理中のアカウントのインデックス
		int[] accountIdx = { 0 };
		// 総アカウント数
		int[] totalAccount = { 0 };
		// 処理中のメールボックスのインデックス
		int[] folderIdx = { 0 };
		// 総メールボックス数
		int[] totalFolder = { 0 };
		// 進捗値A
		int[] uidsA = { 0 };
		// 進捗値B
		int[] uidsB = { 0 };
		// 進捗値C
		int[] uidsC = { 0 };
		// 進捗値D
		int[] uidsD = { 0 };

		// A fresh SyncResult is made for each run, so the messages collected by the callback and
		// reported at the end belong only to this pass.
		controller.syncResult = new SyncResult();
		// The callback receives the same array objects, so positions written in the loops below
		// are the ones it reports, and its writes to the progress values are seen here.
		OldMessageCallback old = new OldMessageCallback(this, uidsA, uidsB, uidsC,
				uidsD, accountIdx, totalAccount, folderIdx, totalFolder);
		try {
			// An exception from checkCanceled here or just before completion goes to the outer
			// catch and is reported as a failure.
			MessagingController.checkCanceled();
			// アカウント情報を全てDBから取得します
			Account[] accounts = AccountDatabase
					.getAccountInfoListByOrderNumber();
			// With no account list, completion is reported with four nulls and nothing else is
			// done.
			if (accounts == null) {
				controller.listeners.onOperation32Completed(null, null, null, null);
				return;
			}

			totalAccount[0] = accounts.length;
			for (int accountIdx1 = 0; accountIdx1 < totalAccount[0]; accountIdx1++) {
				// 処理中のアカウントのインデックス
				accountIdx[0] = accountIdx1;

				if (accounts[accountIdx1].receiveServer.protocol != 1) {
					continue;
				}

				// Only kinds 0, 1, 2 and 4 are processed; for any other folderType every account
				// is skipped before any server work.
				if (this.folderType != 0 && this.folderType != 1
						&& this.folderType != 2 && this.folderType != 4) {
					continue;
				}
				// 処理対象外として指定されたアカウントはスキップします
				if (accountIds != null) {
					int idIdx;
					// The loop stops at the first match, so idIdx below the length means the
					// account is excluded; e.g. accountIds {5, 9} and account id 9 stop at idIdx
					// 1.
					for (idIdx = 0; idIdx < accountIds.length
							&& accountIds[idIdx] != accounts[accountIdx1].id; idIdx++) {
					}
					if (idIdx < accountIds.length) {
						continue;
					}
				}
				// forceCheck が true の場合のみ表示件数の上限を適用します
				int showMailCountLimit = 0;
				if (forceCheck) {
					showMailCountLimit = SettingsStore
							.getShowMailCountLimit(accounts[accountIdx1].id);
				}

				// 受信・同期処理対象メールボックス
				ArrayList folders = new ArrayList();
				// 個別アカウント同期
				int folderCount = FolderLookup.getAllFolderCount(accounts[accountIdx1].id);
				int syncCount = 1;
				// The folder count from getAllFolderCount is passed together with 1, and the
				// result is then filtered by kind; a null result leaves the list empty, so the
				// account does no folder work.
				Folder[] tempFolders = FolderLookup.getAllFolders(
						accounts[accountIdx1].id,
						syncCount, folderCount);
				if (tempFolders != null) {
					for (int i = 0; i < tempFolders.length; i++) {
						if (tempFolders[i].kind == this.folderType) {
							folders.add(tempFolders[i]);
						}
					}
				}

				// アカウント同期処理
				ImapStore imapStore = ImapStore
						.getInstance(ImapStore
								.getStoreUri(accounts[accountIdx1].receiveServer),
								this.controller.context,
								accounts[accountIdx1].id);
				// A failure in any folder leaves the rest of this account's folders unprocessed;
				// the catch decides whether the whole run stops.
				try {
					int syncIdx1 = 0;
					// 総メールボックス数
					totalFolder[0] = folders.size();
					// The progress values are zeroed for each folder so that a folder without
					// callback reports does not inherit the previous folder's numbers.
					for (syncIdx1 = 0; syncIdx1 < totalFolder[0]; syncIdx1++) {
						// 処理中のメールボックスのインデックス
						folderIdx[0] = syncIdx1;

						// 進捗値を初期化します
						uidsA[0] = 0;
						uidsB[0] = 0;
						uidsC[0] = 0;
						uidsD[0] = 0;

						// 受信・同期処理を行います
						ViewMessageListTask lister = new ViewMessageListTask(
								controller,
								imapStore,
								accounts[accountIdx1],
								(Folder) folders
										.get(syncIdx1),
								showMailCountLimit, old);
						// Returns when the folder is done, and its SyncResult supplies the lists
						// sent in the per-folder progress notice.
						SyncResult syncStatus = lister.execute();

						// 受信・同期処理コールバック通知
						this.controller.listeners.onOperation32Progress(
								accounts[accountIdx1].id,
								((Folder) folders.get(syncIdx1)).id,
								accountIdx[0], totalAccount[0], folderIdx[0], totalFolder[0],
								uidsB[0], uidsB[0], uidsD[0], uidsD[0],
								syncStatus.accountIds, syncStatus.folderIds, syncStatus.types,
								syncStatus.messageIds, syncStatus.complete);
					}
				} catch (Exception e) {
					// 受信・同期処理失敗
					if (e instanceof CommException) {
						int errorCode = ((CommException) e).getErrorCode();
						// 以下のエラーコードでは処理を中断します
						switch (errorCode) {
						// The codes listed here, up to 504, are rethrown to the outer catch,
						// ending the whole run with onOperation32Failed.
						case 101:
						case 118:
						case 401:
						case 104:
						case 105:
						case 408:
						case 409:
						case 110:
						case 111:
						case 114:
						case 112:
							throw e;
						// Every path under 113 rethrows, so this code ends the run like the other
						// listed codes.
						case 113:
							if (accounts[accountIdx1].carrierAccount) {
								if (totalAccount[0] == 1) {
									throw e;
								}
							}
							throw e;
						case 501:
						case 502:
						case 503:
						case 504:
							throw e;
						// Any other code is logged and, like an exception that is not a
						// CommException, lets the loop go on to the next account.
						default:
							Logger.error("GetOldMessageWorker is failed "
									+ ((CommException) e).getErrorCode());
							break;
						}
					}
					Logger.error("GetOldMessageWorker is failed ");
					// continue to next.
					Logger.error("continue..");

				}

			}

			// メール着信に対する変更通知
			controller.syncResult.finish();

			long[] resultAccountIds = null, resultMailboxIds = null, resultMessageIds = null;
			int[] resultTypes = null;
			// Message results are passed on only when at least one message ID exists; otherwise
			// all four arguments stay null.
			if (controller.syncResult.messageIds != null &&
					controller.syncResult.messageIds.length > 0) {
				resultAccountIds = controller.syncResult.accountIds;
				resultMailboxIds = controller.syncResult.folderIds;
				resultTypes = controller.syncResult.types;
				resultMessageIds = controller.syncResult.messageIds;
			}
			// 受信・同期処理コールバック終了通知
			MessagingController.checkCanceled();
			controller.listeners.onOperation32Completed(resultAccountIds, resultMailboxIds, resultTypes,
					resultMessageIds);
		} catch (Exception e) {
			// 受信・同期処理失敗
			TransferUtils
					.logExceptionWithMessage(
							"MessagingController.getAllAccountOldMessageForOneMailbox()",
							e);
			// メール着信に対する変更通知
			controller.syncResult.finish();

			// 受信・同期処理コールバックエラー通知
			controller.listeners
					.onOperation32Failed(e,
							controller.getErrorType(),
							controller.syncResult.accountIds,
							controller.syncResult.folderIds,
							controller.syncResult.types,
							controller.syncResult.messageIds);
			// syncResult is finished before the failure notice so that messages recorded before
			// the error are still reported; handleError runs last.
			controller.handleError(e);
		}
	}
}
