package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.MessageCodes;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileRegistry;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FilterDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.HistoryDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabaseHelper;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore2;
import com.belnonex.mobile_phone.fmail.middle.core.database.PendingMessageOps;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.AttachmentRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SearchHistory;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import lib.util.text.concat.LogMessageBuilder;
import lib.common.debug.log.Logger;
import java.util.ArrayList;
import java.util.HashMap;

public final class MailCoreFacade {

	/**
	 * Copies server settings. useIdle is copied only for protocol 1 (logged as imap elsewhere);
	 * other protocols keep ServerInfo's default.
	 */
	static ServerInfo toServerInfo(Server server) {
		if (server == null) {
			return null;
		}

		int protocol = server.protocol;
		ServerInfo serverInfo = new ServerInfo();
		serverInfo.serverId = server.serverId;
		serverInfo.protocol = protocol;
		serverInfo.password = server.password;
		serverInfo.port = server.portNumber;
		serverInfo.prefix = server.prefix;
		serverInfo.security = server.security;
		serverInfo.serverName = server.serverName;
		serverInfo.userName = server.userName;
		if (protocol == 1) {
			serverInfo.useIdle = server.useIdle;
		}
		serverInfo.authentication = server.authentication;
		serverInfo.useLogin = server.useLogin;
		return serverInfo;
	}

	/**
	 * Only type 1 accounts sync; other types return without doing anything.
	 */
	public static void syncFolder(Context context, long accountId, long folderId,
			MailBrokerListener listener) {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");

		int protocol = getAccountType(context, accountId);
		if (protocol == 1) {
			MailBroker.getInstance(context).syncFolder(accountId, folderId, listener);
		}

	}

	/**
	 * Type 0 (pop) writes the flag state synchronously and returns the store result. Type 1 (imap)
	 * queues an asynchronous update with no listener, so true only means it was queued. An unknown
	 * account (-1) or any other type gives false.
	 */
	public static boolean setMessagesFlagged(Context context, long accountId, long folderId, long[] messageIds,
			boolean isFlagged) {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(messageIds, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int accountType = getAccountType(context, accountId);

		if (accountType == -1) {
			return result;
		} else if (accountType == 0) {
			MessageStatus status = new MessageStatus();

			status.flagState = (isFlagged ? 1 : 0);
			result = setMessageStatus(context, accountId, folderId, messageIds, status);
		} else if (accountType == 1) {
			Paging paging = new Paging();
			paging.flagState = (isFlagged ? 1 : 0);
			setMessageStatusAsync(context, accountId, folderId, messageIds, paging, null);

			result = true;
		} else {

			LogMessageBuilder.concat(" protocol : ", accountType);
		}
		return result;
	}

	public static boolean saveFilters2(Context context, FilterInfo[] filterInfo)
			throws MailException {
		checkSignatureIdValid(-1L, "accountId is invalid.");
		checkNotNull(context, "context is null.");
		checkArrayNotNull(filterInfo, "filterInfo is invalid.");

		ArrayList filterTargetNumberList = new ArrayList();

		// Each filter becomes a pair of getFilerId and getFilerNumber, kept in array order.
		for (int i = 0; i < filterInfo.length; ++i) {
			filterTargetNumberList.add(new Pair(Long.valueOf(filterInfo[i].getFilerId()),
					Integer.valueOf(filterInfo[i].getFilerNumber())));
		}

		FilterDatabase epData = new FilterDatabase(context);
		try {
			return epData.saveFilterNumbers(filterTargetNumberList);
		} catch (DatabaseException e) {
			throw new MailException(e);
		}
	}

	public static void cancelAll(Context context) {
		MailBroker.getInstance(context).cancelAll();
	}

	/**
	 * Type 0 reads the header from MessageStore2 and type 1 from MessageStore; unknown accounts
	 * and other types give null. Every throwable, including the MailException raised here, leaves
	 * through rethrow.
	 */
	public static MessageInfo getMessageInfo(Context context, IdInfo idInfo) {
		try {
			checkNotNull(context, "context is null.");
			checkNotNull(idInfo, "idInfo is null.");

			int protocol = getAccountType(context, idInfo.getAccountId());

			if (protocol == -1) {
				return null;
			}

			if (protocol == 0) {
				MessageStore2 messageStore = new MessageStore2(context);
				MessageRecord messageRecord;
				try {
					messageRecord = messageStore.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(),
							idInfo.getMessageId(), false);
				} catch (DatabaseException e) {
					throw new MailException(e);
				}

				if (messageRecord == null) {
					return null;
				} else {
					return toMessageInfoWithUid(messageRecord, idInfo.getAccountId());
				}

			} else if (protocol == 1) {
				MessageStore messageStore = new MessageStore(context);
				MessageRecord messageRecord;
				try {
					messageRecord = messageStore.getMessageHeader(idInfo.getAccountId(), idInfo.getFolderId(),
							idInfo.getMessageId(), false);
				} catch (DatabaseException e) {
					throw new MailException(e);
				}

				if (messageRecord == null) {
					return null;
				} else {
					return toMessageInfoWithUid(messageRecord, idInfo.getAccountId());
				}

			}

			LogMessageBuilder.concat(" protocol : ", protocol);
			return null;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	static AddressInfo toAddressInfo(Item item) {
		if (item == null) {
			return null;
		}

		AddressInfo addressInfo = new AddressInfo();
		addressInfo.kind = item.type;
		addressInfo.displayName = item.value;
		addressInfo.realAddress = item.extra;
		addressInfo.mRegistrationName = item.title;
		return addressInfo;
	}

	/**
	 * messageIds must hold at least one element, because both log lines read messageIds[0]. As in
	 * setMessagesFlagged, true for type 1 only means the asynchronous update was queued; the
	 * listener is passed on with it.
	 */
	public static boolean changeReadState(Context context, long accountId,
			long folderId, long[] messageIds, boolean isRead, boolean isDefaultColor,
			MailBrokerListener listener) {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(messageIds, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int accountType = getAccountType(context, accountId);

		if (accountType == -1) {
			return result;
		} else if (accountType == 0) {
			MessageStatus status = new MessageStatus();
			status.readState = (isRead ? 1 : 0);
			status.defaultColor = isDefaultColor;
			Logger.debug("changeReadState pop aid = " + accountId + " folderId = " + folderId
					+ " messageId " + messageIds[0]);

			result = setMessageStatus(context, accountId, folderId, messageIds, status);
		} else if (accountType == 1) {
			Logger.debug("changeReadState imap aid = " + accountId + " folderId = " + folderId
					+ " messageId " + messageIds[0]);

			Paging paging = new Paging();
			paging.readState = (isRead ? 1 : 0);
			paging.defaultColor = isDefaultColor;
			setMessageStatusAsync(context, accountId, folderId, messageIds, paging, listener);

			result = true;
		} else {

			LogMessageBuilder.concat(" protocol : ", accountType);
		}
		return result;
	}

	public static void syncAccount(Context context, long accountId,
			MailBrokerListener listener) {
		checkNotNull(context, "context is null.");
		checkAccountId(accountId, "accountId is invalid.");

		int protocol = getAccountType(context, accountId);
		if (protocol == 1)
			MailBroker.getInstance(context).syncAccount(accountId, listener);
	}

	public static void syncAllAccounts2(Context context, boolean isPeriodic,
			MailBrokerListener listener) {
		CoreDebugCallBackApplication.debugCallBack(MessageCodes.CommunicationFacade_updateAllAccountForViewMailbox);
		checkNotNull(context, "context is null.");

		// The last argument is 0 when manual receive is set to run in the foreground, otherwise 2.
		MailBroker.getInstance(context).syncAllAccounts(isPeriodic, listener,
				(SettingsStore.getManualReceiveInForeground()) ? 0 : 2);
	}

	public static void syncAccountOption(Context context, int syncType,
			boolean isBackground, MailBrokerListener listener) {
		checkNotNull(context, "context is null.");

		MailBroker.getInstance(context).syncAccounts(syncType, isBackground, listener,
				(SettingsStore.getManualReceiveInForeground()) ? 0 : 2);
	}

	/**
	 * Deletion moves each message back rather than removing it, one message at a time. The first
	 * message that cannot be moved ends the call with false and leaves earlier ones moved. For
	 * types 0 and 1 an empty array gives true.
	 */
	public static boolean deleteMessages(Context context, long accountId, long folderId,
			long[] messageIds, MailBrokerListener listener) throws MailException {
		checkAccountId(folderId, "folderId is invalid.");
		checkNotNull(messageIds, "messageId is null.");
		checkNotNull(context, "context is null.");
		boolean result = false;
		int protocol = getAccountType(context, accountId);

		if (protocol == -1) {
			return result;
		}

		if (protocol == 0) {
			MessageStore2 messageStore2 = new MessageStore2(context);
			// For type 0 the destination depends on the stored message type; a type outside 0 to 3
			// stops the loop.
			for (int i = 0; i < messageIds.length; i++) {
				long[] tmp;
				int mailType;
				try {
					mailType = messageStore2.getMessageType(accountId, messageIds[i]);
					tmp = new long[1];
					tmp[0] = messageIds[i];
					if (mailType == 0) {
						tmp = messageStore2.moveMessagesToInbox(accountId, tmp, true);
					} else if (mailType == 1) {
						tmp = messageStore2.moveMessagesToSend(accountId, tmp, true);
					} else if (mailType == 2) {
						tmp = messageStore2.moveMessagesToUnsent(accountId, tmp, true);
					} else if (mailType == 3) {
						tmp = messageStore2.moveMessagesToCarrier(accountId, tmp, true);
					} else {
						tmp = null;
					}
				} catch (DatabaseException e) {
					throw new MailException(e);
				}
				if (tmp == null) {
					return result;
				}
			}

			result = true;
		} else if (protocol == 1) {
			MessageStore messageStore = new MessageStore(context);
			for (int i = 0; i < messageIds.length; i++) {
				long uid = 0;
				Folder folder;
				try {
					// For type 1 the destination comes from the message's recorded targetFolderId,
					// and that folder must still exist.
					uid = messageStore.getMessageDetailInfo(accountId, folderId,
							messageIds[i]).targetFolderId;
					folder = FolderLookup.getFolder(accountId, uid);
				} catch (DatabaseException e) {
					throw new MailException(e);
				}
				if (folder == null) {
					return result;
				}
				result = moveMessages(context, accountId, folderId, new long[] { messageIds[i] },
						uid, listener);
				if (!result) {
					return result;
				}
			}
			result = true;
		} else {

			LogMessageBuilder.concat(" protocol : ", protocol);
		}
		return result;
	}

	static AttachedFileInfo toAttachedFileInfo(AttachmentRecord attachment) {
		if (attachment == null) {
			return null;
		}
		AttachedFileInfo attachedFileInfo = new AttachedFileInfo();
		attachedFileInfo.attachedId = attachment.attachedId;
		attachedFileInfo.messageId = attachment.messageId;
		attachedFileInfo.fileName = attachment.fileName;
		attachedFileInfo.filePath = attachment.filePath;
		attachedFileInfo.embedded = attachment.embedded;
		attachedFileInfo.attachmentType = attachment.attachmentType;
		attachedFileInfo.size = attachment.size;
		return attachedFileInfo;
	}

	/**
	 * Moves a message into the first folder returned for kind 4 and returns its new ids. Returns
	 * null when the account is unknown, no folder list comes back, the source folder is missing,
	 * or the resulting message id is not positive.
	 */
	private static MessageInfoLite saveMessageLite(Context context, long accountId,
			long fromFolderId, long messageId, SQLiteDatabase commonDb, SQLiteDatabase userDb)
			throws MailException {
		long toFolderId = -1L;
		Folder[] folders = null;
		int protocol = getAccountType(context, accountId);

		if (protocol == -1) {
			return null;
		}
		if (protocol == 0) {
			MessageStore2 messageStore2 = new MessageStore2(context);
			int fromFolderType;
			try {
				fromFolderType = FolderDao.getFolderType(accountId, fromFolderId);
				folders = FolderDao.getFolderListByKind(accountId, 4, 1, 1);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}

			if (folders == null) {
				return null;
			}

			// When source and target are the same folder, nothing moves and the original message
			// id is returned.
			toFolderId = folders[0].id;
			try {
				if (fromFolderId != toFolderId) {
					messageId = messageStore2.moveMessageToFolder(accountId, fromFolderType, messageId, false,
							commonDb, userDb);
				}
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
		} else if (protocol == 1) {
			try {
				folders = FolderLookup.getFolderListByKind(accountId, 4, 1, 1);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			if (folders == null) {
				return null;
			}
			toFolderId = folders[0].id;
			Folder fromFolder;
			try {
				fromFolder = FolderLookup.getFolder(accountId, fromFolderId);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			if (fromFolder == null) {
				return null;
			}
			if (toFolderId != fromFolder.id) {
				MessageStore messageStore = new MessageStore(context);
				try {
					messageId = messageStore.moveMessage(accountId, fromFolderId, toFolderId, messageId, commonDb,
							userDb);
					// A non-positive id means the move produced no message, so no status is
					// written.
					if (0L < messageId) {
						Paging paging = new Paging();
						paging.messageId = messageId;
						paging.total = 0;
						messageStore.setMessageStatus(accountId, toFolderId, paging, commonDb, userDb);
					}
				} catch (DatabaseException e) {
					throw new MailException(e);
				}
			}
		} else {
			LogMessageBuilder.concat(" protocol : ", protocol);
			// Setting -1 makes the result null, so folders[0] is never read while folders is still
			// null.
			messageId = -1L;
		}
		return (0L < messageId) ? new MessageInfoLite(accountId, folders[0].id, folders[0].kind, messageId)
				: null;
	}

	public static SearchHistoryInfo[] getSearchHistory(Context context, long kind,
			boolean accountRestriction, int fromIndex, int count) {
		try {
			checkNotNull(context, "context is null.");
			checkAccountId(fromIndex, "start is invalid.");
			checkAccountId(count, "number is invalid.");

			// A count of 0 requests the default page of 100 entries.
			int countToUse = (count == 0) ? 100 : count;
			HistoryDao historyDao = new HistoryDao(context);
			SearchHistory[] srcHistories;
			try {
				srcHistories = historyDao.getSearchHistory(kind, accountRestriction, fromIndex, countToUse);
			} catch (DatabaseException e) {
				throw new MailException(e);
			}
			if (srcHistories == null) {
				return null;
			}
			SearchHistoryInfo[] searchHistories = new SearchHistoryInfo[srcHistories.length];

			// A single null entry makes the whole result null rather than a partial array.
			for (int i = 0; i < srcHistories.length; i++) {
				if (srcHistories[i] == null) {
					return null;
				}
				SearchHistory srcHistory = srcHistories[i];
				SearchHistoryInfo searchHistoryInfo;
				if (srcHistory == null) {
					searchHistoryInfo = null;
				} else {
					searchHistoryInfo = new SearchHistoryInfo();
					searchHistoryInfo.accountId = srcHistory.time;
					searchHistoryInfo.flag = srcHistory.order;
					searchHistoryInfo.id = srcHistory.id;
					searchHistoryInfo.condition = srcHistory.title;
				}
				searchHistories[i] = searchHistoryInfo;
			}
			return searchHistories;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Saves a batch of messages inside shared transactions, one on the common database and one per
	 * account database, with each message isolated by savepoints so a failing message is undone
	 * without losing the others. The listener's flag stops the loop before the next message
	 * starts.
	 */
	public static void setMessageInfos2(Context context, MessageInfoLite[] messageLiteList,
			FlagHolder listener) {
		try {
			checkNotNull(context, "context is null.");
			checkArrayNotNull(messageLiteList, "messageLiteList is invalid.");
			checkNotNull(listener, "listener is null.");

			int count = 0;
			MailDatabaseHelper commonDbHelper = null;
			SQLiteDatabase commonDb = null;
			HashMap userDbHelperMap = new HashMap();
			HashMap userDbMap = new HashMap();

			try {
				for (int i = 0; i < messageLiteList.length; i++) {

					long accountId = messageLiteList[i].getAccountId();
					long folderId = messageLiteList[i].getFolderId();
					long messageId = messageLiteList[i].getMessageId();

					if (listener.getFlag()) {
						break;
					}

					// The common transaction opens lazily, and again after every commit below,
					// because the commit sets commonDbHelper back to null.
					if (commonDbHelper == null) {
						commonDbHelper = MailDatabase.getCommonDatabase();
						if (commonDbHelper == null) {
							Logger.error("setMessageInfoExec : common db access error");
							throw new MailException(-99);
						}

						commonDb = commonDbHelper.getWritableDatabase();
						commonDbHelper.beginImmediateTransaction(commonDb);
					}

					// Account database helpers are cached by account id, so each account's
					// transaction begins once per batch. Clearing the map after a commit makes the
					// next message reopen it.
					MailDatabaseHelper userDbHelper = (MailDatabaseHelper) userDbHelperMap
							.get(accountId);
					SQLiteDatabase userDb;
					if (userDbHelper != null) {
						userDb = (SQLiteDatabase) userDbMap.get(userDbHelper);
					} else {
						userDbHelper = MailDatabase.getDatabase(accountId);
						if (userDbHelper == null) {
							Logger.error("setMessageInfoExec : user db access error");
							throw new MailException(-99);
						}
						userDbHelperMap.put(accountId, userDbHelper);

						userDb = userDbHelper.getWritableDatabase();
						userDbHelper.beginImmediateTransaction(userDb);
						userDbMap.put(userDbHelper, userDb);
					}

					MessageInfoLite newMessage = null;
					int status = 1;
					try {
						// State 1 is reported before work starts. Every later path reports either
						// 2, with the new folder and message ids, or 3.
						listener.configure(i, 1, -1L, -1L, 0, 1);

						// Savepoints open common first and user second, and are released or rolled
						// back user first, so they nest inside the outer transactions.
						commonDb.execSQL("SAVEPOINT common");

						userDb.execSQL("SAVEPOINT user");

						TempFileRegistry.startTracking();
						PendingMessageOps.beginDeferred();

						newMessage = getMessageInfoLite(context, accountId, folderId, messageId,
								commonDb, userDb);
						if (newMessage != null) {
							status = 0;
						}
					} catch (Throwable mee) {
						// On an exception, a message with nothing pending keeps its work by
						// releasing the savepoints; otherwise its database changes, tracked temp
						// files and deferred operations are discarded. The exception is then
						// rethrown, and the finally block applies what earlier messages left.
						if (!(PendingMessageOps.hasPending())) {
							PendingMessageOps.hasPending();
							userDb.execSQL("RELEASE SAVEPOINT user");
							commonDb.execSQL("RELEASE SAVEPOINT common");
							TempFileRegistry.stopTracking();
							PendingMessageOps.flushDeferred();
							listener.configure(i, 3, -1L, -1L, 1, 1);
						} else {
							userDb.execSQL("ROLLBACK TO SAVEPOINT user");
							commonDb.execSQL("ROLLBACK TO SAVEPOINT common");
							TempFileRegistry.discardTracked();
							PendingMessageOps.cancelDeferred();
							listener.configure(i, 3, -1L, -1L, 1, 1);
						}
						throw mee;
					}

					// A message with no pending operations counts as done even when no
					// MessageInfoLite came back; it is then reported as state 3 but its changes
					// are kept.
					if (!(PendingMessageOps.hasPending())) {
						status = 0;
					}

					if (status != 0) {
						userDb.execSQL("ROLLBACK TO SAVEPOINT user");
						commonDb.execSQL("ROLLBACK TO SAVEPOINT common");
						TempFileRegistry.discardTracked();
						PendingMessageOps.cancelDeferred();
						listener.configure(i, 3, -1L, -1L, 1, 1);
					} else {
						// Only messages that leave pending operations count toward the 100-message
						// commit threshold.
						if (PendingMessageOps.hasPending())
							++count;

						userDb.execSQL("RELEASE SAVEPOINT user");
						commonDb.execSQL("RELEASE SAVEPOINT common");
						TempFileRegistry.stopTracking();
						PendingMessageOps.flushDeferred();
						if (newMessage != null)
							listener.configure(i, 2, newMessage.getFolderId(), newMessage
									.getMessageId(), 1, 1);
						else
							listener.configure(i, 3, -1L, -1L, 1, 1);
					}

					// Commit the open transactions after a failure or once 100 messages are pending
					if ((status != 0) || (100 <= count)) {
						// With 250 messages that each leave pending operations, commits happen
						// after the 100th and the 200th, and the finally block handles the last
						// 50.
						PendingMessageOps.applyPending(commonDbHelper, commonDb, null,
								null, userDbHelperMap, userDbMap);

						userDbHelperMap.clear();
						commonDbHelper = null;
						commonDb = null;
						count = 0;
					}

				}

			} finally {
				// Runs on normal exit, after the flag breaks the loop, and when an exception
				// escapes, so the last partial batch is always handed to applyPending.
				PendingMessageOps.applyPending(commonDbHelper, commonDb, null, null,
						userDbHelperMap, userDbMap);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
}
