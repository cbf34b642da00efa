package com.belnonex.mobile_phone.fmail.middle.core.database;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import lib.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.DisplayCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.NameCount;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Search;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import java.util.Date;

public class MailStore {

	/**
	 * Turns search and sort conditions into three SQL fragments. [0] is a WHERE expression with ?
	 * placeholders, [1] the bind values joined by commas in placeholder order, and [2] an ORDER BY
	 * list. An entry is null when no condition of that kind was given. The whole result is null
	 * when an entry lacks its Search or SortCondition or carries an unknown kind.
	 */
	public static String[] buildSearchSortClauses(int type, int andorSearchFlag, DisplayCondition[] searchSort) {

		StringBuffer buffer1 = new StringBuffer();
		StringBuffer buffer2 = new StringBuffer();
		StringBuffer buffer3 = new StringBuffer();

		int and1or0, searched, sorted;
		// and1or0 is only the loop index. Kind 0 marks a search entry and any other kind a sort
		// entry.
		for (and1or0 = searched = sorted = 0; and1or0 < searchSort.length; and1or0++) {
			if (0 == searchSort[and1or0].kind) {
				Search search = searchSort[and1or0].search;
				if (null == search) {
					Logger.log("no setting SearchInfo");
					return null;
				}

				// andorSearchFlag 0 joins searches with AND and any other value with OR. The first
				// search opens the group that is closed after the loop.
				if (0 == andorSearchFlag) {
					if (0 == searched) {
						buffer1.append(" (");
					} else {
						buffer1.append(" AND");
					}
				} else {
					if (0 == searched) {
						buffer1.append(" (");
					} else {
						buffer1.append(" OR");
					}
				}
				// One comma per search after the first keeps buffer2 in step with the
				// placeholders.
				if (0 < searched) {
					buffer2.append(",");
				}

				switch (search.kind) {
				case 0:
					// Types 1 and 2 match on the recipients, bcc included, instead of the sender.
					if ((1 != type) && (2 != type)) {
						buffer1.append(" ( from_address LIKE '%' || ? || '%'");
						buffer1.append(" OR");
						buffer1.append(" to_address LIKE '%' || ? || '%'");
						buffer1.append(" OR");
						buffer1.append(" cc_address LIKE '%' || ? || '%' )");
					} else {
						buffer1.append(" ( to_address LIKE '%' || ? || '%'");
						buffer1.append(" OR");
						buffer1.append(" cc_address LIKE '%' || ? || '%'");
						buffer1.append(" OR");
						buffer1.append(" bcc_address LIKE '%' || ? || '%' )");
					}
					// There are three placeholders above, so the condition is listed three times.
					buffer2.append(search.condition);
					buffer2.append(",");
					buffer2.append(search.condition);
					buffer2.append(",");
					buffer2.append(search.condition);
					break;

				case 1:
					buffer1.append(" subject LIKE '%' || ? || '%'");
					buffer2.append(search.condition);
					break;

				case 2:
					buffer1.append(" body_disp LIKE '%' || ? || '%'");
					buffer2.append(search.condition);
					break;

				case 3:
					// Kinds 3 and 4 bind a fixed value, 1 and 0, instead of the user's condition.
					buffer1.append(" read_state = ?");
					buffer2.append(1);
					break;

				case 4:
					buffer1.append(" read_state = ?");
					buffer2.append(0);
					break;

				default:
					return null;
				}

				searched++;

			} else {
				SortCondition sort = searchSort[and1or0].sort;
				if (null == sort) {
					Logger.log("no setting SortInfo");
					return null;
				}
				if (0 != sorted) {
					buffer3.append(",");
				}

				// sorting by date needs no secondary date order
				boolean noAdd = false;
				switch (sort.sortKind) {
				case 0:
					buffer3.append(getDateColumn(type));
					noAdd = true;
					break;

				case 1:
					// Types 1 and 2 sort by recipient instead of sender.
					if ((1 != type) && (2 != type)) {
						buffer3.append("from_address");
					} else {
						buffer3.append("to_address");
					}
					break;

				case 2:
					buffer3.append("subject");
					break;

				case 3:
					buffer3.append("size");
					break;

				default:
					return null;
				}

				switch (sort.orderKind) {
				case 0:
					buffer3.append(" ASC");
					break;

				case 1:
					buffer3.append(" DESC");
					break;

				default:
					return null;
				}

				// Non-date sorts get the date as a tie-breaker, newest first. For example,
				// sortKind 2 with orderKind 0 gives "subject ASC, <date column> DESC".
				if (!noAdd) {
					buffer3.append(", ");
					buffer3.append(getDateColumn(type));
					buffer3.append(" DESC");
				}

				sorted++;
			}
		}

		// Example: searches on subject and unread joined with AND give " ( subject LIKE '%' || ?
		// || '%' AND read_state = ?)" with values "cond,0".
		if (0 < searched) {
			buffer1.append(")");
		}

		String[] searchSortClauses = new String[3];
		if (0 < searched) {
			searchSortClauses[0] = buffer1.toString();
			searchSortClauses[1] = buffer2.toString();
		} else {
			searchSortClauses[0] = null;
			searchSortClauses[1] = null;
		}

		if (0 < sorted) {
			searchSortClauses[2] = buffer3.toString();
		} else {
			searchSortClauses[2] = null;
		}

		return searchSortClauses;
	}

	/**
	 * Reads every row of messages into a MessageRecord. Returns null when type is unknown, the
	 * cursor is empty, the account row is missing or a sender cannot be parsed. type picks the
	 * date column and the message type; 4 and 99 take message_type from each row, and 4 also reads
	 * the folder the message came from. SQLException is rethrown as DatabaseException.
	 */
	public static MessageRecord[] readMessageInfos(SQLiteDatabase base, SQLiteDatabase accountBase, Cursor messages,
			long accId, int type, long folderId, int moveState) throws DatabaseException {
		StringBuffer buffer = new StringBuffer();
		Cursor subcursor = null;
		boolean isDeleted = false;
		int msgType;

		switch (type) {
		case 0:
			msgType = 0;
			break;

		case 1:
			msgType = 1;
			break;

		case 2:
			msgType = 2;
			break;

		case 3:
			msgType = 3;
			break;

		case 4:
			msgType = -1;
			isDeleted = true;
			break;

		case 5:
			msgType = 4;
			break;

		case 99:
			msgType = -1;
			break;

		default:
			return null;
		}

		try {
			if (!messages.moveToFirst()) {
				return null;
			}

			// 既読、未読、自動開封状態を読み取り、格納する
			int[] columns = new int[messages.getColumnCount()];

			columns[0] = messages.getColumnIndex("message_id");
			columns[1] = messages.getColumnIndex("body_disp_outline");
			columns[2] = messages.getColumnIndex("uid");
			columns[3] = messages.getColumnIndex("protection_state");
			columns[4] = messages.getColumnIndex("read_state");
			columns[5] = messages.getColumnIndex("replay_state");
			columns[6] = messages.getColumnIndex("forward_state");
			columns[7] = messages.getColumnIndex("attached_file");
			columns[8] = messages.getColumnIndex("open_state");
			columns[9] = messages.getColumnIndex("favorite");
			columns[10] = messages.getColumnIndex("to_address");
			columns[11] = messages.getColumnIndex("to_address_view");
			columns[12] = messages.getColumnIndex("cc_address");
			columns[13] = messages.getColumnIndex("cc_address_view");
			columns[14] = messages.getColumnIndex("replyto_address");
			columns[15] = messages.getColumnIndex("replyto_address_view");
			columns[16] = messages.getColumnIndex("subject");
			columns[17] = messages.getColumnIndex("messageid");
			columns[18] = messages.getColumnIndex("reference");
			columns[19] = messages.getColumnIndex("content_type");
			columns[20] = messages.getColumnIndex(getDateColumn(type));
			int sizeID = messages.getColumnIndex("size");
			if ((4 == type) || (99 == type)) {
				columns[21] = messages.getColumnIndex("message_type");
			}
			MessageRecord[] values;
			String addressMail = "";
			String addressName = "";
			Item fromUser = null;
			int fromID = 0, fromViewID = 0;
			int bccID = 0, bccViewID = 0;
			boolean isCalc = false;
			boolean isBccCalc = false;
			boolean isName = false;

			int folderidID = 0;
			// With folderId 0 or type 99 each row's own folder_id is used; otherwise every record
			// gets folderId.
			if ((0 == folderId) || (99 == type)) {
				folderidID = messages.getColumnIndex("folder_id");
			}

			int beforefolderidID = -1;
			// moveState 0 reads before_folder_id and any other value reads move_before_folder_id.
			// Outside type 4 beforeFolderId stays -1.
			if (isDeleted) {
				if (0 == moveState) {
					beforefolderidID = messages.getColumnIndex("before_folder_id");
				} else {
					beforefolderidID = messages.getColumnIndex("move_before_folder_id");
				}
			}
			values = new MessageRecord[messages.getCount()];
			int arrayCount = 0;

			do {
				MessageRecord value = new MessageRecord();
				value.messageId = messages.getLong(columns[0]);
				value.bodyOutline = messages.getString(columns[1]);
				value.uid = messages.getString(columns[2]);

				// For types 4 and 99 msgType is overwritten per row, so the sender and bcc choices
				// below follow the row's own type.
				if ((4 == type) || (99 == type)) {
					msgType = messages.getInt(columns[21]);
					value.messageType = msgType;
				} else {
					value.messageType = msgType;
				}

				if (3 == msgType) {
					value.draftFlag = 1;
				} else {
					value.draftFlag = 0;
				}

				value.contentType = messages.getInt(columns[19]);
				long milli = messages.getLong(columns[20]);
				value.date = new Date(milli);

				/* READ/UNREAD状態 */
				value.isProtected = isSendFolder(messages.getInt(columns[3]));
				value.isRead = isSendFolder(messages.getInt(columns[4]));
				value.isReplied = isSendFolder(messages.getInt(columns[5]));
				value.isForwarded = isSendFolder(messages.getInt(columns[6]));
				value.hasAttachment = isSendFolder(messages.getInt(columns[7]));

				/** 開封状態 */
				value.isOpened = isSendFolder(messages.getInt(columns[8]));

				/** お気に入り状態 */
				value.isFavorite = isSendFolder(messages.getInt(columns[9]));

				/** 任意カラム */
				int markFlag1ID = messages.getColumnIndex("mark_flag_1");
				int markFlag2ID = messages.getColumnIndex("mark_flag_2");
				int markFlag3ID = messages.getColumnIndex("mark_flag_3");
				int secretState1ID = messages.getColumnIndex("secret_state_1");
				int secretState2ID = messages.getColumnIndex("secret_state_2");

				/* 任意カラムを取り出す */
				value.markFlag1 = isSendFolder(messages.getInt(markFlag1ID));
				value.markFlag2 = isSendFolder(messages.getInt(markFlag2ID));
				value.markFlag3 = isSendFolder(messages.getInt(markFlag3ID));
				value.secretState1 = messages.getInt(secretState1ID);
				value.secretState2 = messages.getInt(secretState2ID);

				// These column indices are looked up on the first row and reused for the rest.
				if (!isCalc) {

					fromID = messages.getColumnIndex("from_address");
					fromViewID = messages.getColumnIndex("from_address_view");
					isCalc = true;
				}

				// Types 0, 3 and 5 take the sender stored in the row. Other types show the account
				// itself, unless accountBase is null.
				switch (msgType) {
				case 0:
				case 3:
				case 5:
					String[] fromStrings = { messages.getString(fromID), messages.getString(fromViewID) };
					fromUser = parseFromAddress(fromStrings);
					break;
				default:
					if (null == accountBase) {
						String[] fromStrings1 = { messages.getString(fromID), messages.getString(fromViewID) };
						fromUser = parseFromAddress(fromStrings1);
						break;
					}

					// the sender of own messages is the account itself
					if (!isName) {
						// The account row is queried once and cached through isName. If it is
						// missing, the whole read returns null rather than a partial array.
						buffer.setLength(0);
						buffer.append("SELECT user_name,mail_address");
						buffer.append(" FROM");
						buffer.append(" accounts");
						buffer.append(" WHERE account_id = ");
						buffer.append(accId);
						subcursor = accountBase.rawQuery(buffer.toString(), null);
						if (subcursor.moveToFirst()) {
							addressMail = subcursor.getString(1);
							addressName = subcursor.getString(0);
							subcursor.close();
							subcursor = null;
							isName = true;
						} else {
							Logger.log("getMessageInfoArray : not find account");
							subcursor.close();
							subcursor = null;
							return null;
						}
					}
					// Address comes first and name second, the same order as the row's {address,
					// view} pairs.
					String[] userStrings = { addressMail, addressName };
					fromUser = parseFromAddress(userStrings);
					break;
				}

				// A single unparsable sender discards the whole result.
				if (null == fromUser) {
					return null;
				}
				value.from = fromUser;
				String[] strs1 = { messages.getString(columns[10]), messages.getString(columns[11]) };
				String[] strs2 = { messages.getString(columns[12]), messages.getString(columns[13]) };
				String[] strs3 = null;
				// Only types 1 and 2 carry bcc; others pass null as the third bundle.
				if ((1 == msgType) || (2 == msgType)) {
					if (!isBccCalc) {
						bccID = messages.getColumnIndex("bcc_address");
						bccViewID = messages.getColumnIndex("bcc_address_view");
						isBccCalc = true;
					}
					strs3 = new String[] { messages.getString(bccID), messages.getString(bccViewID) };
				}
				value.recipients = parseAddressBundles(strs1, strs2, strs3);
				String[] strs5 = { messages.getString(columns[14]), messages.getString(columns[15]) };
				Item[] replyes = buildRecipients(strs5);
				/** 件名の格納 */
				NameCount name = new NameCount();
				String b = messages.getString(columns[16]);
				name.text = b;
				name.length = byteLength(b);
				value.replyTo = replyes;
				value.subject = name;
				long folderid;
				if ((0 == folderId) || (99 == type)) {
					folderid = messages.getLong(folderidID);
				} else {
					folderid = folderId;
				}

				long beforefolderid = -1L;
				if (-1 != beforefolderidID) {
					beforefolderid = messages.getLong(beforefolderidID);
				}

				value.folderId = folderid;
				value.beforeFolderId = beforefolderid;
				// size is optional in the cursor. Without it the record keeps its default.
				if (0 <= sizeID) {
					value.size = messages.getInt(sizeID);
				}
				value.messageIdHeader = messages.getString(columns[17]);
				value.references = messages.getString(columns[18]);
				// get_state is read only with moveState 1 and only when the column exists.
				if (1 == moveState) {
					int getstateID = messages.getColumnIndex("get_state");
					if (0 <= getstateID) {
						value.getState = messages.getInt(getstateID);
					} else {
						Logger.log("getMessageInfoArray : no getState");
					}
				}
				values[arrayCount] = value;
				arrayCount++;
			} while (messages.moveToNext());

			return values;

		} catch (SQLException sqlex) {
			Logger.log("getMessageInfoArray : SQLException -->" + sqlex);
			throw new DatabaseException(sqlex);
		} finally {
			// Closes the account cursor when an exception leaves it open.
			if (null != subcursor)
				subcursor.close();
		}
	}

	/**
	 * Reads all rows of messagecur with a fixed column set, bcc included for every type, and
	 * returns null on an empty cursor. SQLException is rethrown as DatabaseException.
	 */
	static MessageRecord[] readMessageValues(Cursor messagecur) throws DatabaseException {
		try {
			MessageRecord[] values;
			if (!messagecur.moveToFirst()) {
				Logger.log("getmessageValueArray : no messages");
				return null;
			}

			/** 既読未読、自動開封、お気に入り */
			int[] columnsId = new int[30];

			columnsId[0] = messagecur.getColumnIndex("message_id");
			columnsId[1] = messagecur.getColumnIndex("from_address");
			columnsId[2] = messagecur.getColumnIndex("to_address");
			columnsId[3] = messagecur.getColumnIndex("cc_address");
			columnsId[4] = messagecur.getColumnIndex("bcc_address");
			columnsId[5] = messagecur.getColumnIndex("replyto_address");
			columnsId[6] = messagecur.getColumnIndex("from_address_view");
			columnsId[7] = messagecur.getColumnIndex("to_address_view");
			columnsId[8] = messagecur.getColumnIndex("cc_address_view");
			columnsId[9] = messagecur.getColumnIndex("bcc_address_view");
			columnsId[10] = messagecur.getColumnIndex("replyto_address_view");
			columnsId[11] = messagecur.getColumnIndex("subject");
			columnsId[12] = messagecur.getColumnIndex("body_disp_outline");
			columnsId[13] = messagecur.getColumnIndex("message_date");
			columnsId[14] = messagecur.getColumnIndex("protection_state");
			columnsId[15] = messagecur.getColumnIndex("read_state");
			columnsId[16] = messagecur.getColumnIndex("replay_state");
			columnsId[17] = messagecur.getColumnIndex("forward_state");
			columnsId[18] = messagecur.getColumnIndex("size");
			columnsId[19] = messagecur.getColumnIndex("content_type");
			columnsId[20] = messagecur.getColumnIndex("attached_file");
			columnsId[21] = messagecur.getColumnIndex("open_state");
			columnsId[22] = messagecur.getColumnIndex("folder_id");
			columnsId[23] = messagecur.getColumnIndex("messageid");
			columnsId[24] = messagecur.getColumnIndex("reference");
			columnsId[25] = messagecur.getColumnIndex("uid");
			columnsId[26] = messagecur.getColumnIndex("favorite");
			columnsId[27] = messagecur.getColumnIndex("message_type");
			columnsId[28] = messagecur.getColumnIndex("get_state");
			columnsId[29] = messagecur.getColumnIndex("before_folder_id");
			messagecur.getColumnIndex("blank_uids");

			// 既読未読、自動開封、お気に入りを保持
			values = new MessageRecord[messagecur.getCount()];
			int readCount = 0;

			do {
				MessageRecord tempDe = new MessageRecord();
				tempDe.messageId = messagecur.getLong(columnsId[0]);
				String from = messagecur.getString(columnsId[1]);
				String fromView = messagecur.getString(columnsId[6]);
				String[] fromStrings = { from, fromView };
				tempDe.from = parseFromAddress(fromStrings);
				String to = messagecur.getString(columnsId[2]);
				String toView = messagecur.getString(columnsId[7]);
				String cc = messagecur.getString(columnsId[3]);
				String ccView = messagecur.getString(columnsId[8]);
				String bcc = messagecur.getString(columnsId[4]);
				String bccView = messagecur.getString(columnsId[9]);
				String[] left = { to, toView };
				String[] right = { cc, ccView };
				String[] center = { bcc, bccView };
				tempDe.recipients = parseAddressBundles(left, right, center);
				String replyTo1 = messagecur.getString(columnsId[5]);
				String replyTo2 = messagecur.getString(columnsId[10]);
				String[] replyToStrings = { replyTo1, replyTo2 };
				Item[] replyTo = buildRecipients(replyToStrings);
				tempDe.replyTo = replyTo;
				String subject = messagecur.getString(columnsId[11]);
				NameCount nameCount = new NameCount();
				nameCount.text = subject;
				nameCount.length = byteLength(subject);
				tempDe.subject = nameCount;
				String body = messagecur.getString(columnsId[12]);
				tempDe.bodyOutline = body;
				long date = messagecur.getLong(columnsId[13]);
				Date tempDate = new Date(date);
				tempDe.date = tempDate;

				tempDe.isProtected = isSendFolder(messagecur.getInt(columnsId[14]));
				tempDe.isRead = isSendFolder(messagecur.getInt(columnsId[15]));
				tempDe.isReplied = isSendFolder(messagecur.getInt(columnsId[16]));
				tempDe.isForwarded = isSendFolder(messagecur.getInt(columnsId[17]));
				int messageSize = messagecur.getInt(columnsId[18]);
				tempDe.size = messageSize;
				int contentType = messagecur.getInt(columnsId[19]);
				tempDe.contentType = contentType;
				tempDe.hasAttachment = isSendFolder(messagecur.getInt(columnsId[20]));

				tempDe.isOpened = isSendFolder(messagecur.getInt(columnsId[21]));
				int folderid = messagecur.getInt(columnsId[22]);
				tempDe.folderId = folderid;
				tempDe.messageIdHeader = messagecur.getString(columnsId[23]);
				tempDe.references = messagecur.getString(columnsId[24]);
				tempDe.uid = messagecur.getString(columnsId[25]);
				tempDe.isFavorite = isSendFolder(messagecur.getInt(columnsId[26]));
				tempDe.getState = messagecur.getInt(columnsId[28]);
				tempDe.beforeFolderId = messagecur.getInt(columnsId[29]);
				tempDe.messageType = messagecur.getInt(columnsId[27]);
				// As in readMessageInfos, message_type 3 marks a draft, so messageType must be set
				// before this check.
				if (3 == tempDe.messageType) {
					tempDe.draftFlag = 1;
				} else {
					tempDe.draftFlag = 0;
				}
				values[readCount] = tempDe;
				readCount++;
			} while (messagecur.moveToNext());
			return values;
		} catch (SQLException sqlex) {
			Logger.log("getmessageValueArray : SQLException -->" + sqlex);
			throw new DatabaseException(sqlex);
		}
	}

	/**
	 * Builds a clause matching the IDs of the folders whose
	 * all_messages_flag is set.
	 * 
	 * Returns null if no folder IDs present
	 * 
	 * @param accountId
	 * @param isEntireCheck 0 to read folders, otherwise folders_for_imap
	 * @return
	 */
	public static String buildFolderIdClause(long accountId, int isEntireCheck) {
		long[] folders = null;

		// The two branches differ only in the table read: folders or folders_for_imap.
		if (isEntireCheck == 0) {
			SQLiteOpenHelper dbHelp = MailDatabase.getDatabase(accountId);
			if (null == dbHelp) {
				Logger.log("user db access error");
			} else {
				SQLiteDatabase db = dbHelp.getReadableDatabase();
				String foldersSQL;
				foldersSQL = new StringBuffer().append("SELECT folder_id").append(" FROM folders")
						.append(" WHERE all_messages_flag = 1").toString();
				Cursor editcursor = db.rawQuery(foldersSQL, null);
				if (editcursor != null) {
					if (editcursor.moveToFirst()) {
						// moveToFirst succeeded, so folders is never an empty array. A missing
						// helper or no matching row leaves it null.
						folders = new long[editcursor.getCount()];

						int f = 0;
						do {

							folders[f] = editcursor.getLong(0);

							f++;
						} while (editcursor.moveToNext());
					}

					editcursor.close();
				}
			}
		} else {
			SQLiteOpenHelper dbHelper = MailDatabase.getDatabase(accountId);
			if (null == dbHelper) {
				Logger.log("user db access error");
			} else {
				String sql;
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				sql = new StringBuffer().append("SELECT folder_id").append(" FROM folders_for_imap")
						.append(" WHERE all_messages_flag = 1").toString();
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						folders = new long[cursor.getCount()];
						int i = 0;

						do {

							folders[i] = cursor.getLong(0);
							i++;
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		}

		String clause = null;
		StringBuffer strBuff = new StringBuffer();
		int list_status = 0;

		if (null == folders) {
			return null;
		}
		strBuff.setLength(0);
		// Example: folder IDs 3 and 7 give " ( folder_id = 3 OR folder_id = 7)". The IDs are
		// numbers written into the text, not bound.
		for (int i = 0; i < folders.length; i++) {
			if (0 == list_status) {
				strBuff.append(" (");
			} else {
				strBuff.append(" OR");
			}
			strBuff.append(" folder_id = ");
			strBuff.append(folders[i]);
			list_status++;
		}
		// Always true here, since folders has at least one element.
		if (0 < list_status) {
			strBuff.append(")");
		}
		clause = strBuff.toString();
		return clause;

	}

}
