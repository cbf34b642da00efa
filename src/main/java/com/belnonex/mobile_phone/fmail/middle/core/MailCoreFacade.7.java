package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.os.Environment;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.IntegrateMessageDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore2;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.DisplayCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailRef;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.charset.EmlConverter;
import base.app.debug.log.LogMessageBuilder;
import base.core.android.log.Logger;
import org.apache.commons.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public final class MailCoreFacade {
	/**
	 * A count of zero with a positive start position means "up to this many rows". For example,
	 * startPos 3 and getCount 0 become getCount 5000.
	 */
	private static final int TITLE_GET_LIMIT = 5000;

	/**
	 * Positions and counts are 1-based. A start position or count below 1 makes the list getters
	 * return null without querying.
	 */
	private static final int TITLE_GET_MIN = 1;

	public static boolean importMessage(Context context, long accountId,
			int assignFolderType, Folder assignFolder,
			BufferedInputStream iStream, ByteArrayOutputStream oStream) {
		try {
			checkNotNull(context, "context is null.");
			checkAccountId(accountId, "accountId is invalid.");
			checkAccountId(assignFolderType, "protocol is invalid.");
			checkNotNull(assignFolder, "folderValue is null.");
			checkNotNull(iStream, "bis is null.");
			checkNotNull(oStream, "lastData is null.");

			{	// Get from file ...
				final byte[] splitData;
				try {
					// Both steps read the same iStream in this order; splitMessage works on what
					// parseMailStatus leaves.
					EmlConverter.parseMailStatus(iStream, oStream);
					splitData = EmlConverter.splitMessage(iStream, oStream);
					if (splitData == null) {
						return false;
					}
				} catch (IOException ex) {
					LogMessageBuilder.append("importVMSGMessage():IOException : ", ex);
					return false;
				}

				final InputStream splitStream = new ByteArrayInputStream(splitData);
				// Queried only after both parse steps have run on iStream.
				final int flagRead = EmlConverter.getReadStatus();
				try {
					// Register Local Message
					final int kind = assignFolder.kind;
					final FolderState msgHeader =
						MailBroker.getInstance(context).parseMessage(splitStream,
								accountId, assignFolder);
					if (msgHeader == null) {
						return false;
					}

					// A read status of 0 clears both flags; any other value sets both.
					if (flagRead == 0) {
						msgHeader.useFlag = false;
						msgHeader.saveFlag = false;
					} else {
						msgHeader.useFlag = true;
						msgHeader.saveFlag = true;
					}

					long[] cursor;
					// Type 0 goes to MessageStore2 with folder kinds 0 to 3. Other types go to
					// MessageStore with kinds 0, 1, 2 and 5. Any other kind leaves cursor null, so
					// the import reports false.
					if (assignFolderType == 0) {
						MessageStore2 writer = new MessageStore2(context);
						// Room for exactly one message is checked before anything is written. A
						// full folder throws MailException(-7) rather than returning false.
						if (!writer.canReceiveMessage(accountId, kind, 1)) {
							throw new MailException(-7);
						}
						FolderState[] items = new FolderState[1];
						items[0] = msgHeader;
						if (kind == 1) {
							cursor = writer.setSendMessages(accountId, items);
						} else if (kind == 0) {
							cursor = writer.setInboxMessages(accountId, items);
						} else if (kind == 2) {
							cursor = writer.setUnsentMessages(accountId, items);
						} else if (kind == 3) {
							cursor = writer.setCarrierMessages(accountId, items);
						} else {
							cursor = null;
						}
					} else {
						MessageStore writer = new MessageStore(context);
						if (!writer.canReceiveMessage(accountId, kind, 1, false)) {
							throw new MailException(-7);
						}
						FolderSnapshot[] items = new FolderSnapshot[1];
						items[0] = new FolderSnapshot(msgHeader);
						if (kind == 1) {
							cursor = writer.getMessageIds2(accountId, items);
						} else if (kind == 0) {
							cursor = writer.getMessageIds(accountId, items);
						} else if (kind == 2) {
							cursor = writer.findMessageIds(accountId, items);
						} else if (kind == 5) {
							final boolean evenIfEmpty = true;
							cursor = writer.loadMessageIds(accountId, items, kind, evenIfEmpty);
						} else {
							cursor = null;
						}
					}
					// Success means only that the store returned a non-null id array.
					if (cursor != null) {
						return true;
					}
					return false;

				} catch (DatabaseException ex) {
					Logger.error("importVMSGMessage():MailDatabaseException : "
							+ ex);
					// The finally block below still closes splitStream after this is thrown.
					throw new MailException(ex);
				} finally {
					try {
						splitStream.close();
					} catch (IOException ex) {
						LogMessageBuilder.append("importVMSGMessage():IOException : ", ex);
					}
				}
			}
		} catch (Throwable thrown) {
			// Every failure, including the MailExceptions thrown above, leaves through rethrow$.
			throw rethrow$(thrown);
		}
	}

	public static boolean exportMessages(Context context, IdInfo[] idList,
			String path, int format) {
		try {
			checkNotNull(context, "context is null.");
			checkArrayNotNull(idList, "idList is null.");
			checkNotNull(path, "path is null.");
			if (Environment.getExternalStorageDirectory() == null) {
				Logger.warn("getExternalStorageDirectory failed");
				return false;
			}

			// The account type of the first entry picks the store used for every entry, so idList
			// must be non-empty and all its entries must share one account type. An empty array
			// fails here.
			int accountType = getAccountType(context, idList[0].getAccountId());
			if (accountType == -1) {
				return false;
			}
			if (accountType == 0) {
				MessageStore2 reader = new MessageStore2(context);

				// The first failing message stops the loop with false. Files already exported for
				// earlier entries are kept.
				for (int i = 0; i < idList.length; i++) {
					FolderState messageInfo;
					try {
						messageInfo = reader.getMessageDetail(
								idList[i].getAccountId(),
								idList[i].getFolderId(),
								idList[i].getMessageId());
					} catch (DatabaseException ex) {
						throw new MailException(ex);
					}
					if (messageInfo == null || messageInfo.detail == null
							|| messageInfo.folder == null) {
						Logger.warn("cannot get message detail");
						return false;
					}
					// Download state and result are reset on this copy before it is exported.
					messageInfo.downloadState = 0;
					messageInfo.downloadResult = 0;

					File msgFile = null;
					if (messageInfo.detail.extra != null) {
						msgFile = new File(messageInfo.detail.extra);
					}
					// A stored message file is converted or copied directly. Otherwise the message
					// is rebuilt from the database by exportMessage.
					if ((msgFile != null) && msgFile.isFile()) {
						int kind = messageInfo.folder.kind;

						// Format 0 writes vmg and 1 writes eml. Any other format with a stored
						// file writes nothing and the loop goes on.
						if (format == 0) {
							// Only kind 1 maps to 1 here; exportMessage also maps kind 2 to 2.
							int vsep = 0;
							if (kind == 1) {
								vsep = 1;
							}

							String str = EmlConverter.createUniqueFileName(
									path,
									"vmg");
							if (str == null) {
								Logger.warn("getStoreFileName error (vmg)");
								return false;
							}
							// Any non-zero result counts as failure.
							if (EmlConverter.convertToVcard(
									idList[i].accountId,
									messageInfo.detail.extra,
									str, vsep, messageInfo.useFlag) != 0) {
								Logger.warn("convertVmessageFormat error (vmg)");
								return false;
							}
						} else if (format == 1) {
							String str = EmlConverter.createUniqueFileName(
									path,
									"eml");
							if (str == null) {
								Logger.warn("getStoreFileName error (eml)");
								return false;
							}
							try {
								File file1 = new File(messageInfo.detail.extra);
								File file2 = new File(str);
								// With preserveFileDate false the copy gets a new modification
								// time.
								FileUtils.copyFile(file1, file2, false);
							} catch (IOException ex) {
								throw new MailException(ex);
							}
							Logger.warn("FileUtils.copyFile  error (eml)");
						}

					} else {
						if (!exportMessage(
								context, idList[i].getAccountId(),
								messageInfo, path, format)) {
							Logger.warn("exportMessage failed(POP)");
							return false;
						}
					}
				}

				return true;
			} else if (accountType == 1) {
				MessageStore reader = new MessageStore(context);

				for (int i = 0; i < idList.length; i++) {
					FolderSnapshot messageInfo;
					try {
						messageInfo = reader.getMessageDetailInfo(
								idList[i].getAccountId(),
								idList[i].getFolderId(),
								idList[i].getMessageId());
					} catch (DatabaseException ex) {
						throw new MailException(ex);
					}
					if (messageInfo == null) {
						Logger.warn("cannot get message detail(IMAP)");
						return false;
					}

					if (!exportMessage(
							context, idList[i].getAccountId(),
							messageInfo, path, format)) {
						Logger.warn("exportMessage failed(IMAP)");
						return false;
					}
				}

				return true;
			} else {
				LogMessageBuilder.append(" protocol : ", accountType);
				return false;
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Returns true only if the whole file was written, flushed and closed. On any failure the
	 * partly written file is deleted, so no truncated export is left behind.
	 */
	private static boolean exportMessage(Context context,
			long accountId, FolderState addSend, String dirPath, int format) {
		final MailBroker invoker;
		OutputStream oStream = null;
		boolean rslt = true;
		File file = null;
		invoker = MailBroker.getInstance(context);

		try {
			// Only format 1 writes eml; every other value, not just 0, takes the vmg branch.
			if (format == 1) {
				final String path = EmlConverter.createUniqueFileName(
						dirPath,
						"eml");
				if (path == null) {
					rslt = false;
					// The finally block still runs, but nothing is open yet, so nothing is
					// deleted.
					return false;
				}
				file = new File(path);
				oStream = new FileOutputStream(file);
				invoker.writeMessage(oStream,
						addSend,
						accountId, format == 0);
			} else {
				final String path = EmlConverter.createUniqueFileName(
						dirPath,
						"vmg");
				if (path == null) {
					rslt = false;
					return false;
				}
				file = new File(path);
				oStream = new FileOutputStream(file);
				if (addSend.folder != null) {
					int kind = addSend.folder.kind;

					// Kind 1 maps to 1, kind 2 to 2, and every other kind to 0.
					int vsep = 0;
					if (kind == 1) {
						vsep = 1;
					} else if (kind == 2) {
						vsep = 2;
					}

					// Header, body and footer must be written in this order into the same stream.
					EmlConverter.writeVcardHeader(oStream, vsep, addSend.useFlag);
					invoker.writeMessage(oStream,
							addSend,
							accountId, format == 0);
					EmlConverter.writeVenvFooter(oStream);
				} else {
					// without a folder the created file is discarded
					rslt = false;
				}
			}
		} catch (InterruptedIOException ex) {
			rslt = false;
		} catch (IOException ex) {
			rslt = false;
		} catch (Exception ex) {
			rslt = false;
		} finally {
			if (oStream != null) {
				try {
					// A failure while flushing or closing also counts as failure and removes the
					// file.
					oStream.flush();
					oStream.close();
				} catch (IOException ex) {
					LogMessageBuilder.append(" IOException : ", ex);
					rslt = false;
				}
			}
			if (rslt == false) {
				if ((file != null) && file.exists()) {
					file.delete();
				}
			}
		}
		return rslt;
	}

	public static MessageInfo[] getMessages(Context context, long accountId,
			long folderId, int startPos, int getCount) throws MailException {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(context, "context is null.");

		if ((startPos > 0) && (getCount == 0)) {
			getCount = TITLE_GET_LIMIT;
		} else if ((startPos < TITLE_GET_MIN) || (getCount < TITLE_GET_MIN)) {
			return null;
		}

		MessageRecord[] msgList;
		int accountType = getAccountType(context, accountId);
		if (accountType == -1) {
			return null;
		}

		if (accountType == 0) {
			int kind;
			try {
				// Kind 4 reads the trash without folderId. An unknown kind, including -1, yields
				// null below.
				kind = FolderDao.getFolderType(accountId, folderId);
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
			try {
				MessageStore2 reader = new MessageStore2(context);
				if (kind == 0) {
					msgList = reader.getInboxMessages(accountId, folderId, startPos, getCount);
				} else if (kind == 1) {
					msgList = reader.getOutboxMessages(accountId, folderId, startPos, getCount);
				} else if (kind == 2) {
					msgList = reader.getUnsentMessages(accountId, folderId, startPos, getCount);
				} else if (kind == 3) {
					msgList = reader.getCarrierMessages(accountId, folderId, startPos, getCount);
				} else if (kind == 4) {
					msgList = reader.getTrashMessages(accountId, startPos, getCount);
				} else {
					msgList = null;
				}
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
		} else if (accountType == 1) {
			MessageStore reader = new MessageStore(context);
			try {
				msgList = reader.getMessageList2(
						accountId, folderId, startPos, getCount);
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
		} else {
			LogMessageBuilder.append(" protocol : ", accountType);
			msgList = null;
		}

		if (msgList == null) {
			return null;
		}
		MessageInfo[] result = new MessageInfo[msgList.length];
		for (int i = 0; i < msgList.length; i++) {
			// One null row discards the whole page and returns null rather than a partial list.
			if (msgList[i] == null) {
				return null;
			}
			result[i] = toMessageInfoWithUid(msgList[i], accountId);
		}
		return result;
	}

	public static MessageInfo[] getMessagesByCondition(Context context,
			long accountId, long folderId,
			DisplayListConditionInfo[] condition, int startPos,
			int getCount, int endPos) throws MailException {
		checkAccountId(accountId, "accountId is invalid.");
		checkNonNegativeId(folderId, "folderId is invalid.");
		checkNotNull(context, "context is null.");
		checkArrayNotNull(condition, "condition is null.");

		if ((startPos > 0) && (getCount == 0)) {
			// This getter defaults to 10000 rows instead of TITLE_GET_LIMIT. For example, startPos
			// 1 and getCount 0 return up to 10000.
			getCount = 10000;
		} else if ((startPos < TITLE_GET_MIN) || (getCount < TITLE_GET_MIN)) {
			return null;
		}

		// All conditions are converted before any database access, so a null entry returns null
		// without querying.
		final DisplayCondition[] helper = new DisplayCondition[condition.length];
		for (int i = 0; i < condition.length; i++) {
			if (condition[i] == null) {
				return null;
			}
			helper[i] = new DisplayCondition(condition[i]);
		}

		MessageRecord[] msgList;
		int accountType = getAccountType(context, accountId);
		if (accountType == -1) {
			return null;
		}

		if (accountType == 0) {
			int kind;
			try {
				kind = FolderDao.getFolderType(accountId, folderId);
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
			if (kind == -1) {
				return null;
			}
			try {
				MessageStore2 reader = new MessageStore2(context);
				if (kind == 0) {
					msgList = reader.getInboxMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else if (kind == 1) {
					msgList = reader.getOutboxMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else if (kind == 2) {
					msgList = reader.getUnsentMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else if (kind == 3) {
					msgList = reader.getCarrierMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else if (kind == 4) {
					msgList = reader.getDustMessagesByCondition(
							accountId, folderId, startPos, getCount, endPos, helper);
				} else {
					msgList = null;
				}
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
		} else if (accountType == 1) {
			MessageStore reader = new MessageStore(context);
			try {
				msgList = reader.queryMessages(
						accountId, folderId, startPos, getCount, endPos, helper,
						FolderLookup.lookup(accountId, folderId).kind);
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}
		} else {
			msgList = null;
		}

		if (msgList == null) {
			return null;
		}
		MessageInfo[] result = new MessageInfo[msgList.length];
		for (int i = 0; i < msgList.length; i++) {
			if (msgList[i] == null) {
				return null;
			}
			result[i] = toMessageInfoWithUid(msgList[i], accountId);
		}
		return result;
	}

	public static ThreadTopMessageInfo[] getThreadTopMessages(
			Context context, long accountId, int startPos, int getCount,
			boolean getUnreadMsgCount) throws MailException {
		checkNotNull(context, "context is null.");

		if ((startPos > 0) && (getCount == 0)) {
			getCount = TITLE_GET_LIMIT;
		} else if ((startPos < TITLE_GET_MIN) || (getCount < TITLE_GET_MIN)) {
			return null;
		}

		MailRef[] messageRef;
		int accountType = -1;
		// An accountId of -1 keeps accountType at -1 and selects the integrated list across
		// accounts.
		if (accountId != -1) {
			accountType = getAccountType(context, accountId);
			if (accountType == -1) {
				return null;
			}
		}
		try {
			if (accountType == 0) {
				MessageStore2 reader = new MessageStore2(context);
				// All three sources are queried with the same type 6.
				messageRef =
						reader.getMessageSummaries(
								accountId,
								6,
								startPos, getCount, getUnreadMsgCount);
			} else if (accountType == 1) {
				MessageStore reader = new MessageStore(context);
				final int type = 6;
				final boolean additional = getUnreadMsgCount;
				messageRef = reader.getMessageSummaries(accountId, type, startPos, getCount, additional);
			} else { // integrated list
				IntegrateMessageDao reader = new IntegrateMessageDao();
				messageRef = reader.getTopMessageList(
						6, startPos, getCount,
						getUnreadMsgCount);
			}
		} catch (DatabaseException ex) {
			throw new MailException(ex);
		}

		if (messageRef == null) {
			return null;
		}
		ThreadTopMessageInfo[] result = new ThreadTopMessageInfo[messageRef.length];
		for (int i = 0; i < messageRef.length; i++) {
			if (messageRef[i] == null) {
				return null;
			}
			long accountId1;
			// Integrated rows carry their own account id in key; otherwise the requested account
			// is used.
			if (accountType == -1) {
				accountId1 = messageRef[i].key;
			} else {
				accountId1 = accountId;
			}
			result[i] = new ThreadTopMessageInfo();
			result[i].messageInfo = toMessageInfoWithUid(
					messageRef[i].parent, accountId1);
			// status holds the thread's child message count.
			result[i].childMessageCount = messageRef[i].status;
		}
		return result;
	}

	public static MessageInfo[] getMessagesById(Context context,
			IdInfo idInfo, boolean isEarly, int startPos,
			int getCount) {
		try {
			checkNotNull(context, "context is null.");
			checkNotNull(idInfo, "idInfo is null.");

			if ((startPos > 0) && (getCount == 0)) {
				getCount = TITLE_GET_LIMIT;
			} else if ((startPos < TITLE_GET_MIN) || (getCount < TITLE_GET_MIN)) {
				return null;
			}

			MessageRecord[] msgList;
			int accountType = getAccountType(context, idInfo.getAccountId());
			if (accountType == -1) {
				Logger.warn(" protocol_err");
				return null;
			}
			try {
				if (accountType == 0) {
					MessageStore2 reader = new MessageStore2(context);
					msgList = reader.getThreadMessages(
							idInfo.getAccountId(), idInfo.getFolderId(),
							idInfo.getMessageId(), isEarly, startPos,
							getCount);
				} else if (accountType == 1) {
					MessageStore reader = new MessageStore(context);
					msgList = reader.getThreadMessages(
							idInfo.getAccountId(), idInfo.getFolderId(),
							idInfo.getMessageId(), isEarly, startPos,
							getCount);
				} else {
					msgList = null;
					Logger.warn(" protocol : " + accountType);
				}
			} catch (DatabaseException ex) {
				throw new MailException(ex);
			}

			if (msgList == null) {
				return null;
			}
			MessageInfo[] result = new MessageInfo[msgList.length];
			for (int i = 0; i < msgList.length; i++) {
				if (msgList[i] == null) {
					return null;
				}
				result[i] = toMessageInfoWithUid(msgList[i], idInfo.getAccountId());
			}
			return result;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

}
