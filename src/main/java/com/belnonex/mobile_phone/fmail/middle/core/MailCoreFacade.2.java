package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileRegistry;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.HistoryDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabaseHelper;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore2;
import com.belnonex.mobile_phone.fmail.middle.core.database.PendingMessageOps;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Filter2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon2;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.LocalMessageUpdate;
import com.belnonex.mobile_phone.fmail.middle.core.database.model.RemoteMessageUpdate;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Schedule;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import common.debug.trace.format.LogMessageBuilder;
import common.log.core.output.Logger;
import java.util.HashMap;
import java.util.Map;

/**
 * MailCoreFacade APIのすべてのエントリーポイントをdispatchするFacadeクラス。
 */
public final class MailCoreFacade {

	public static long addAccount(Context context, AccountInfo accountInfo) {
		try {
			checkNotNull(context, "context is null.");
			checkNotNull(accountInfo, "accountInfo is null.");
			checkNotNull(accountInfo.getName(), "accountInfo.getName() is null.");
			checkNotNull(accountInfo.getOutgoingServer(), "accountInfo.getOutgoingServer() is null.");
			checkNotNull(accountInfo.getOutgoingServer().getPassword(),
					"accountInfo.getOutgoingServer().getPassword() is null.");
			checkNotNull(accountInfo.getIncomingServer(), "accountInfo.getIncomingServer() is null.");
			checkNotNull(accountInfo.getIncomingServer().getPassword(),
					"accountInfo.getIncomingServer().getPassword() is null.");
			long result = 0;
			try {
				// A new account is refused with -7 once 10 accounts exist.
				long maxAccountCount = 10;
				AccountInfo[] accountList = getAllAccounts(context);
				int accountCount = (accountList == null) ? 0 : accountList.length;
				if (accountCount >= maxAccountCount) {
					return -7L;
				}
				// アカウントの重複チェック
				for (int i = 0; i < accountCount; i++) {
					if (accountList[i] == null || accountList[i].getName() == null) {
						continue;
					}
					if (accountInfo.getName().equals(accountList[i].getName())) {
						return -8L;
					}
				}
				String sendPass = accountInfo.getOutgoingServer().getPassword();
				String recvPass = accountInfo.getIncomingServer().getPassword();
				String sendUser = accountInfo.getOutgoingServer().getUserName();
				String recvUser = accountInfo.getIncomingServer().getUserName();

				// User names and passwords are stored only in encrypted form. getAccountList
				// decrypts them again with CodecUtils.decryptString.
				String encryptSendPass = CodecUtils.encryptString(sendPass);
				String encryptRecvPass = CodecUtils.encryptString(recvPass);
				String encryptSendUser = CodecUtils.encryptString(sendUser);
				String encryptRecvUser = CodecUtils.encryptString(recvUser);
				// アカウントをDBへ挿入
				Server sendServer = new Server(accountInfo.getOutgoingServer(), encryptSendUser, encryptSendPass);
				Server recvServer = new Server(accountInfo.getIncomingServer(), encryptRecvUser, encryptRecvPass);
				Account2 account = new Account2(accountInfo, sendServer, recvServer);
				long id = AccountDatabase.createAccount(accountInfo.getName(), account);
				// The broker is registered only after the insert, because it needs the new account
				// id.
				MailBroker.getInstance(context).registerAccount(context, id);
				// リモートアカウントの場合は予約フォルダを登録する。
				if (accountInfo.getIncomingServer().protocol == 1) {
					// 予約フォルダを作成
					Folder[] folders = new Folder[4];
					// 受信済フォルダ（INBOX）
					folders[0] = new Folder();
					folders[0].name = "INBOX";
					folders[0].id = 0;
					folders[0].icon = new Icon2();
					folders[0].period = 0;
					folders[0].kind = 0;
					folders[0].icon = new Icon2();
					folders[0].allMessages = true;
					folders[0].number = 0;
					folders[0].distributions = null;
					// 表示制御フラグ
					folders[0].hidden = false;
					folders[0].ringtonePath = "";
					folders[0].visible = true;
					folders[0].uidValidity = "";
					// 送信済フォルダ（SENT）
					folders[1] = new Folder();
					folders[1].name = "SENT";
					folders[1].id = 0;
					folders[1].icon = new Icon2();
					folders[1].period = 0;
					folders[1].kind = 1;
					folders[1].icon = new Icon2();
					folders[1].allMessages = true;
					folders[1].number = 0;
					folders[1].distributions = null;
					// 表示制御フラグ
					folders[1].hidden = false;
					folders[1].ringtonePath = "";
					folders[1].visible = true;
					folders[1].uidValidity = "";
					// 削除済フォルダ（TRASH）
					folders[2] = new Folder();
					folders[2].name = "TRASH";
					folders[2].id = 0;
					folders[2].icon = new Icon2();
					folders[2].period = 0;
					folders[2].kind = 4;
					folders[2].icon = new Icon2();
					folders[2].allMessages = true;
					folders[2].number = 0;
					folders[2].distributions = null;
					// 表示制御フラグ
					folders[2].hidden = false;
					folders[2].ringtonePath = "";
					folders[2].visible = true;
					folders[2].uidValidity = "";
					// 下書きフォルダ（DRAFT）
					String draftName = "DRAFT";
					// For one specific incoming server name, the draft folder is named DRAFTS
					// instead of DRAFT.
					if ("imap.spmode.ne.jp".equalsIgnoreCase(recvServer.serverName)) {
						draftName = "DRAFTS";
					}
					folders[3] = new Folder();
					folders[3].name = draftName;
					folders[3].id = 0;
					folders[3].icon = new Icon2();
					folders[3].period = 0;
					folders[3].kind = 2;
					folders[3].icon = new Icon2();
					folders[3].allMessages = true;
					folders[3].number = 0;
					folders[3].distributions = null;
					// 表示制御フラグ
					folders[3].hidden = false;
					folders[3].ringtonePath = "";
					folders[3].visible = true;
					folders[3].uidValidity = "";
					FolderLookup.addFolders(id, folders);
				}

				result = id;
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			return result;
		} catch (Throwable thrown) {
			// Checked exceptions such as MailException are rethrown unchanged, even though the
			// method declares none.
			throw sneakyThrow(thrown);
		}
	}

	public static void cancelAll(Context context) {
		checkNotNull(context, "context is null.");
		MailBroker instance = MailBroker.getInstance(context);
		instance.cancelAll();
	}

	public static boolean updateMessages(Context context, long accountId, long folderId, long[] messageIdList,
			boolean sign, MailBrokerListener listener) {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(messageIdList, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int protocol = getAccountType(context, accountId);
		// An account type of -1 returns false with nothing changed.
		if (protocol == -1) {
			return false;
		} else if (protocol == 0) {
			LocalMessageUpdate update = new LocalMessageUpdate();
			update.flag = sign ? 1 : 0;
			result = setLocalMessageFlag(context, accountId, folderId, messageIdList, update);
		} else if (protocol == 1) {
			RemoteMessageUpdate update = new RemoteMessageUpdate();
			update.flag = sign ? 1 : 0;
			setRemoteMessageFlag(context, accountId, folderId, messageIdList, update, listener);
			result = true;
		} else {
			LogMessageBuilder.log(" protocol : ", protocol);
		}
		return result;
	}

	public static MailHistoryInfo[] getMailHistory(Context context, long accountId, int historyType) throws MailException {
		checkNotNull(context, "context is null.");
		checkAccountId(0, "start is invalid.");
		checkAccountId(0, "number is invalid.");
		try {
			HistoryDao historyDao = new HistoryDao(context);
			MailHistoryInfo[] infoList = null;
			Schedule[] list = null;
			// Only the first 30 entries from offset 0 are read. Any historyType other than 0 or 1
			// returns null.
			if (historyType == 0) {
				list = historyDao.getReceiveHistory(accountId, 0, 30);
			} else if (historyType == 1) {
				list = historyDao.getSendHistory(accountId, 0, 30);
			}
			if (list != null) {
				MailHistoryInfo[] result = new MailHistoryInfo[list.length];
				for (int i = 0; i < list.length; i++) {
					// A single null entry makes the whole call return null rather than a partial
					// array.
					if (list[i] == null) {
						return infoList;
					}
					result[i] = convertHistoryInfo(list[i]);
				}
				return result;
			}
			return infoList;
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
	}

	public static boolean removeSignature(Context context, long signatureId) throws MailException {
		checkNotNull(context, "context is null.");
		checkSignatureId(signatureId, "signatureId is invalid.");
		try {
			SignatureDatabase signatureDatabase = new SignatureDatabase();
			// The result of the database delete is returned unchanged. A DatabaseException is
			// wrapped in a MailException.
			return signatureDatabase.deleteSignature(signatureId);
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
	}

	public static AccountInfo[] getAccountList(Context context, int orderDirection) throws MailException {
		checkNotNull(context, "context is null.");
		try {
			Account2[] list;
			// Only orderDirection 1 sorts by order number. Every other value uses the default
			// ordering.
			if (orderDirection != 1) {
				list = AccountDatabase.getAccountInfoList();
			} else {
				list = AccountDatabase.getAccountInfoListByOrderNumber();
			}
			if (list == null) {
				return null;
			}
			AccountInfo[] result = new AccountInfo[list.length];
			for (int i = 0; i < list.length; i++) {
				// A null row makes the whole call return null.
				if (list[i] == null) {
					return null;
				}
				long id = list[i].id;
				String name = list[i].name;
				String displayName = list[i].displayName;
				String address = list[i].address;
				Server sendServer = new Server(list[i].sendServer);
				Server receiveServer = new Server(list[i].receiveServer);
				int ordinal = list[i].orderNumber;
				boolean retentionPeriodAsDefault = list[i].carrierAccount;
				long accountIconId = list[i].iconId;
				Icon2 iconInfo = list[i].icon;
				// The Server copies receive decrypted credentials before being converted to the
				// public info.
				sendServer.password = CodecUtils.decryptString(list[i].sendServer.password);
				receiveServer.password = CodecUtils.decryptString(list[i].receiveServer.password);
				sendServer.userName = CodecUtils.decryptString(list[i].sendServer.userName);
				receiveServer.userName = CodecUtils.decryptString(list[i].receiveServer.userName);
				AccountInfo info = new AccountInfo();
				info.id = id;
				info.name = name;
				info.displayName = displayName;
				info.address = address;
				info.outgoingServer = convertServerInfo(sendServer);
				info.incomingServer = convertServerInfo(receiveServer);
				info.orderNumber = ordinal;
				info.carrierAccount = retentionPeriodAsDefault;
				info.accountIconId = accountIconId;
				if (iconInfo != null) {
					info.iconInfo = convertIconInfo(iconInfo);
				}

				result[i] = info;
			}
			return result;
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
	}

	/**
	 * This calls stopAll on the broker, whereas cancelAll calls cancelAll.
	 */
	public static void cancelAll2(Context context) {
		checkNotNull(context, "context is invalid.");
		MailBroker instance = MailBroker.getInstance(context);
		instance.stopAll();
	}

	// 受信ルールを取得する。
	public static FilterInfo getFilter(Context context, String filterId) throws MailException {
		checkNotNull(context, "context is null.");
		checkSignatureIdValid(-1, "accountId is invalid.");
		checkNotNull(filterId, "filterId is invalid.");
		Filter2 info = null;
		try {
			FilterDatabase database = new FilterDatabase(context);
			// filterId is looked up as the filter name.
			info = database.getFilterInfoByName(filterId);
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
		FilterInfo result = convertFilterInfo(info);
		return result;
	}

	public static void loadFolder(Context context, long accountId, long folderId, MailBrokerListener listener) {
		checkNotNull(context, "context is null.");
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		int accountType = getAccountType(context, accountId);
		// Only protocol 1 accounts are synced. Any other type, including an unknown account,
		// returns without a callback.
		if (accountType != 1) {
			return;
		}
		MailBroker instance = MailBroker.getInstance(context);
		instance.syncFolder(accountId, folderId, listener);
	}

	public static boolean deleteMessages(Context context, long accountId, long folderId, long[] messageIdList,
			MailBrokerListener listener) throws MailException {
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(messageIdList, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int protocol = getAccountType(context, accountId);
		if (protocol == 0) {
			MessageStore2 messageStore = new MessageStore2(context);
			try {
				int folderType = FolderDao.getFolderType(accountId, folderId);
				long[] resultList = null;
				// Each message is moved according to the type of its current folder. Unknown
				// folder types leave the result false.
				if (folderType == 0) {
					resultList = messageStore.moveMessagesToInbox(accountId, messageIdList, false);
				} else if (folderType == 1) {
					resultList = messageStore.moveMessagesToSend(accountId, messageIdList, false);
				} else if (folderType == 2) {
					resultList = messageStore.moveMessagesToUnsent(accountId, messageIdList, false);
				} else if (folderType == 3) {
					resultList = messageStore.moveMessagesToCarrier(accountId, messageIdList, false);
				}
				// Success requires every requested message to be moved, checked by comparing the
				// returned count with the input count.
				if ((resultList != null) && (resultList.length == messageIdList.length)) {
					result = true;
				} else {
					result = false;
				}
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
		} else if (protocol == 1) {
			Folder[] folders;
			try {
				// DBから移動先フォルダのキーを取得
				folders = FolderLookup.getFolders(accountId, 4, 1, 1);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			if (folders == null) {
				return false;
			}
			long folderIdDest = folders[0].id;
			Folder folder;
			try {
				folder = FolderLookup.getFolder(accountId, folderId);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			// If the source folder does not exist, nothing is moved and false is returned.
			if (folder != null) {
				result = moveMessages(context, accountId, folderId, messageIdList, folderIdDest, listener);
			} else {
				return false;
			}
		} else if (protocol == -1) {
			return false;
		} else {
			LogMessageBuilder.log(" protocol : ", protocol);
		}

		return result;
	}

	public static void setMessageInfos3(final Context context, final MessageInfoLite[] messageLiteList,
			final FlagHolder listener) {
		try {
			checkNotNull(context, "context is null.");
			checkArrayNotNull(messageLiteList, "messageLiteList is invalid.");
			checkNotNull(listener, "listener is null.");
			// This is the number of pending saves applied together before the databases are
			// reopened.
			int batchSize = 100;
			Map<Long, MailDatabaseHelper> userDbMap = new HashMap<Long, MailDatabaseHelper>();
			Map<MailDatabaseHelper, SQLiteDatabase> userDbList = new HashMap<MailDatabaseHelper, SQLiteDatabase>();
			SQLiteDatabase userDatabase = null;
			MailDatabaseHelper commonDatabaseHelper = null;
			SQLiteDatabase commonDatabase = null;
			MessageInfoLite liteItem = null;
			long accountId = 0;
			long messageId = 0;
			long folderId = 0;
			int counter = 0;
			try {
				for (int j = 0; j < messageLiteList.length; j++) {
					accountId = messageLiteList[j].getAccountId();
					messageId = messageLiteList[j].getMessageId();
					folderId = messageLiteList[j].getFolderId();
					// The cancel flag is checked before any database is opened for this message,
					// so a cancel never leaves a half-started savepoint.
					if (listener.getFlag()) {
						break;
					}
					// Common DB
					if (commonDatabaseHelper == null) {
						commonDatabaseHelper = MailDatabase.getCommonDatabase();
						if (commonDatabaseHelper == null) {
							Logger.error("setMessageInfoExec : common db access error");
							throw new MailException(-99);
						}
						commonDatabase = commonDatabaseHelper.getWritableDatabase();
						commonDatabaseHelper.beginImmediateTransaction(commonDatabase);
					}
					// One helper and one writable handle are kept per account, so messages of the
					// same account share a single transaction.
					MailDatabaseHelper userDatabaseHelper = userDbMap.get(accountId);
					if (userDatabaseHelper != null) {
						userDatabase = userDbList.get(userDatabaseHelper);
					} else {
						userDatabaseHelper = MailDatabase.getDatabase(accountId);
						if (userDatabaseHelper == null) {
							Logger.error("setMessageInfoExec : user db access error");
							throw new MailException(-99);
						}
						userDbMap.put(accountId, userDatabaseHelper);
						userDatabase = userDatabaseHelper.getWritableDatabase();
						userDatabaseHelper.beginImmediateTransaction(userDatabase);
						userDbList.put(userDatabaseHelper, userDatabase);
					}
					boolean isError = false;
					try {
						listener.configure(j, 1, -1, -1, 0, 1);
						// Session per mail save (mail-body transaction isolation)
						commonDatabase.execSQL("SAVEPOINT common");
						userDatabase.execSQL("SAVEPOINT user");
						TempFileRegistry.startTracking();
						PendingMessageOps.beginDeferred();
						liteItem = saveMessageLite(context, accountId, messageId, folderId, commonDatabase, userDatabase);
					} catch (Throwable e) {
						// When the save throws, savepoints are released and the item reported as
						// status 2 if no deferred ops are pending. Otherwise the savepoints are
						// rolled back and it is reported as status 3. The exception is rethrown in
						// both cases, and the finally block still applies pending work.
						if (!PendingMessageOps.hasPending() && !PendingMessageOps.hasPending()) {
							userDatabase.execSQL("RELEASE SAVEPOINT user");
							commonDatabase.execSQL("RELEASE SAVEPOINT common");
							TempFileRegistry.stopTracking();
							PendingMessageOps.flushDeferred();
							listener.configure(j, 2, -1, -1, 1, 1);
						} else {
							userDatabase.execSQL("ROLLBACK TO SAVEPOINT user");
							commonDatabase.execSQL("ROLLBACK TO SAVEPOINT common");
							TempFileRegistry.discardTracked();
							PendingMessageOps.cancelDeferred();
							listener.configure(j, 3, -1, -1, 1, 1);
						}
						throw e;
					}
					// A null result counts as an error only while deferred ops are pending. With
					// nothing pending, isError is reset and the item is reported as status 2 with
					// ids -1.
					if (liteItem == null) {
						isError = true;
					}
					if (!PendingMessageOps.hasPending()) {
						isError = false;
					}
					if (isError) {
						userDatabase.execSQL("ROLLBACK TO SAVEPOINT user");
						commonDatabase.execSQL("ROLLBACK TO SAVEPOINT common");
						TempFileRegistry.discardTracked();
						PendingMessageOps.cancelDeferred();
						listener.configure(j, 3, -1, -1, 1, 1);
					} else {
						// Only saves that left deferred ops pending count toward the batch limit.
						if (PendingMessageOps.hasPending()) {
							counter++;
						}
						userDatabase.execSQL("RELEASE SAVEPOINT user");
						commonDatabase.execSQL("RELEASE SAVEPOINT common");
						TempFileRegistry.stopTracking();
						PendingMessageOps.flushDeferred();
						if (liteItem != null) {
							long resultMessageId = liteItem.getMessageId();
							long resultFolderId = liteItem.getFolderId();
							listener.configure(j, 2, resultMessageId, resultFolderId, 1, 1);
						} else {
							listener.configure(j, 2, -1, -1, 1, 1);
						}
					}
					// エラー時または一定件数ごとにDBを反映して開き直す
					if (isError || batchSize <= counter) {
						PendingMessageOps.applyPending(commonDatabaseHelper, commonDatabase, null, null, userDbMap, userDbList);
						userDbMap.clear();
						commonDatabaseHelper = null;
						commonDatabase = null;
						counter = 0;
					}
				}
			} finally {
				// This applies whatever is still pending after a normal end, a cancel via the
				// listener flag, or an exception. The helpers may still be null if no message was
				// processed.
				PendingMessageOps.applyPending(commonDatabaseHelper, commonDatabase, null, null, userDbMap, userDbList);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

}
