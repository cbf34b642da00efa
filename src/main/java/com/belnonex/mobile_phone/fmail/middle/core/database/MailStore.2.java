package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.html.HtmlConvert;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.AttachmentRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;

import lib.text.buffer.util.LogMessageBuilder;
import lib.common.util.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class MailStore {
	
	/**
	 * Loads a message's size, content type, bodies and attachments, plus its folder. Returns null
	 * when there is no database helper, no message row, no attachment rows despite attached_file
	 * being 1, or no folder. Both cursors are closed in finally, even on those early returns.
	 */
	public static Section getMessageBody(Context context,
										  long accountId,
										  long FolderId,
										  long messageId,
										  int protocol,
										  int imapMode,
										  boolean write) 
	throws DatabaseException, IOException {
		
		Section section = null;
		SQLiteDatabase sqLiteDatabase = null;
		StringBuffer SqlStringBuffer = null;
		Cursor cursor = null;
		Folder folderInfo = null;
		Cursor attachedCursor = null;
		boolean dustMode = false;
		int normalTiming = 0;

		try {
			section = new Section();
			
			SQLiteOpenHelper helper = MailDatabase.getDatabase(accountId);
			
			if (helper == null) {
				Logger.log("getMessageBody : user db access error");
				return null;
			}
			
			sqLiteDatabase = helper.getReadableDatabase();
			// Used as the attachment message_type for every protocol except 4, which reads its own
			// from the row.
			normalTiming = toBoxType(protocol);
			
			// Protocol 4 reads its attachments from the dust tables
			if (protocol == 4) {
				dustMode = true;
			}
			SqlStringBuffer = new StringBuffer();
			SqlStringBuffer.append("SELECT");
			SqlStringBuffer.append(" size, content_type, body_flag, body, body_filename,");
			SqlStringBuffer.append(" body_disp_flag, body_disp, body_disp_filename,");
			SqlStringBuffer.append(" eml_path,attached_file");
			// Column 10 exists only for protocol 4, so it may be read only under the same check.
			if (protocol == 4) {
				SqlStringBuffer.append(",message_type");
			}
			
			SqlStringBuffer.append(" FROM ");
			SqlStringBuffer.append(getTableName(imapMode, protocol));
			SqlStringBuffer.append(" WHERE message_id = ");
			SqlStringBuffer.append(messageId);
			
			cursor = sqLiteDatabase.rawQuery(SqlStringBuffer.toString(), null);
			
			// A message id with no row in the chosen table ends the lookup with null rather than
			// an exception.
			if (!cursor.moveToFirst()) {
				Logger.log("getMessageBody : messageCursor error");
				return null;
			}
			
			section.size = cursor.getInt(0);
			section.contentType = cursor.getInt(1);
			Contact contact = new Contact();
			contact.extra = cursor.getString(8);
			// When write is false the body texts are left empty and only a length is kept.
			if (write) {
				if (cursor.getInt(2) !=  0) {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(cursor.getString(4));
					FileReader fileReader =
							new FileReader(stringBuffer.toString());
					BufferedReader bufferedReader =
							new BufferedReader(fileReader);
					StringBuffer bodyBuffer = new StringBuffer();
					String readString;
					// readLine drops line terminators, so a file body comes back as one joined
					// line.
					while ((readString = bufferedReader.readLine()) != null) {
						bodyBuffer.append(readString);
					}
					contact.name = bodyBuffer.toString();
				} else {
					contact.name = cursor.getString(3);
				}
				contact.kind = byteLength(contact.name);
			} else {
				contact.name = "";
				contact.kind = byteLength(cursor.getString(5));
			}
			// Display body follows the same rule as the main body: column 5 set means column 7
			// holds a file path, otherwise column 6 holds the text.
			if (write) {
				if (cursor.getInt(5) !=  0) {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(cursor.getString(7));
					FileReader fileReader =
							new FileReader(stringBuffer.toString());
					BufferedReader bufferedReader =
							new BufferedReader(fileReader);
					StringBuffer bodyBuffer = new StringBuffer();
					String readString;
					while ((readString = bufferedReader.readLine()) != null) {
						bodyBuffer.append(readString);
					}
					contact.address = bodyBuffer.toString();
				} else {
					contact.address = cursor.getString(6);
				}
			} else {
				contact.address = "";
			}
			section.body = contact;
			
			
			/* 添付ファイル格納AttachedFilesテーブルからCursor取得 */
			int attachedFileNumber = cursor.getInt(9);
			int messageType = normalTiming;
			if (protocol == 4) {
				messageType = cursor.getInt(10);
			}
			// Only the exact value 1 loads attachments. Any other value leaves attachedFiles
			// unset.
			if (attachedFileNumber == 1) {
				
				SqlStringBuffer.setLength(0);
				SqlStringBuffer.append("SELECT");
				SqlStringBuffer.append(" file_id,file_name," +
									   "print_name,file_path," +
									   "size,content_id,get_state");
				SqlStringBuffer.append(" FROM");
				if (dustMode) {
					if (imapMode == 0) {
						SqlStringBuffer.append(" dust_attached_files");
					} else {
						SqlStringBuffer.append(" dust_attached_files_for_imap");
					}
				} else {
					if (imapMode == 0) {
						SqlStringBuffer.append(" attached_files");
					} else {
						SqlStringBuffer.append(" attached_files_for_imap");
					}
				}
				SqlStringBuffer.append(" WHERE message_id = ");
				SqlStringBuffer.append(messageId);
				// Limits rows to the message's own type, because one message id can appear under
				// several types.
				SqlStringBuffer.append(" AND message_type = " + messageType);
				
				attachedCursor = sqLiteDatabase.rawQuery(SqlStringBuffer
						.toString(), null);
				
				// The row says attachments exist but none match. This is treated as a failed
				// lookup.
				if (!attachedCursor.moveToFirst()) {
					Logger.log("getMessageBody : attached_filesCursor error");
					return null;
				}
				
				AttachmentRecord[] attachmentRecords = 
					new AttachmentRecord[attachedCursor.getCount()];
				
				// Starts at -1 so the pre-increment fills slots 0 to getCount()-1.
				int index = -1;
				do {
					AttachmentRecord attachmentRecord = new AttachmentRecord();
					attachmentRecord.fileId = attachedCursor.getInt(0);
					attachmentRecord.fileName = attachedCursor.getString(1);
					attachmentRecord.printName = attachedCursor.getString(2);
					attachmentRecord.filePath = attachedCursor.getString(3);
					attachmentRecord.size = attachedCursor.getInt(4);
					attachmentRecord.contentId = attachedCursor.getString(5);
					attachmentRecord.getState = attachedCursor.getInt(6);
					
					attachmentRecords[++index] = attachmentRecord;
				} while (attachedCursor.moveToNext());
				
				section.attachedFiles = attachmentRecords;
			}

			// IMAP mode 0 resolves folders through FolderDao, and any other mode through
			// FolderLookup.
			if (imapMode == 0) {
				folderInfo = FolderDao.getFolderInfo(accountId, FolderId);
			} else {
				folderInfo = FolderLookup.lookupFolder(accountId, FolderId);
			}
			
			if (folderInfo == null) {
				Logger.log("getMessageBody : getFolderInfo error");
				return null;
			}
			
			section.folder = folderInfo;

		} catch (SQLException e) {
			Logger.log("getMessageBody : SQLException -->" + e);
			throw e;
		} catch (IOException io) {
			Logger.log("getMessageBody : IOException -->" + io);
			throw io;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (attachedCursor != null) {
				attachedCursor.close();
			}
		}

		return section;
	}
	
	private static void deleteFile(String fileName) {
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	/**
	 * Writes body to a file and returns its path. Path example: storage dir + "disp" +
	 * "_body_filename_" + 3 + "_" + 42 gives "<dir>disp_body_filename_3_42". The dir is joined
	 * with no separator, so it must end with one.
	 */
	public static String createBodyFile(long accountId,
			long messageId,
			String extraName,
			String body)
			throws DatabaseException {
		
		try {
			String filePath = SettingsStore.getMailBodyStoragePath(accountId);
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			StringBuffer buf = new StringBuffer(filePath);
			buf.append(extraName);
			buf.append("_body_filename_");
			buf.append(accountId);
			buf.append("_");
			buf.append(messageId);
			
			String path = buf.toString();
			// An existing file at this path is truncated and overwritten.
			FileOutputStream fileOutputStream = new FileOutputStream(path);
			// Encodes with the platform default charset.
			fileOutputStream.write(body.getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
			return path;
			
		} catch (IOException io) {
			Logger.log("createBodyFile : Body File create error");
			throw new DatabaseException(io);
		} catch (SecurityException s) {
			Logger.log("createBodyFile : Body File create error");
			throw new DatabaseException(s);
		}
	}
	
	/** 統合テーブルのレコード更新 */
	static void updateUnifiedInfo(SQLiteDatabase writableDatabase,
								  SQLiteDatabase readableDatabase,
								  long accountId,
								  int messageType,
								  Folder folderInfo,
								  long messageId) {
		// Copies one message row into the unified table, matched by account, source folder_id and
		// message id. If the row is missing, nothing is written.
		final int SYSTEM_FOLDER = 0;
		
		StringBuffer SqlStringBuffer = new StringBuffer();
		Cursor cursor = null;
		int boxType = folderInfo.kind;
		
		// Cursor indices below depend on this exact column order. Index 8 is the box-specific date
		// column, 24 is folder_id, 28 is body_disp and 40 is enter_date. Adding or moving a column
		// shifts every later index.
		LogMessageBuilder.appendAll(SqlStringBuffer,
									"SELECT ", 
									"to_address,",
									"cc_address,",
									"replyto_address,");
		LogMessageBuilder.appendAll(SqlStringBuffer,
									"to_address_view,",
									"cc_address_view,",
									"replyto_address_view,",
									"subject,");
		
		SqlStringBuffer.append("body_disp_outline,");
		LogMessageBuilder.appendAll(SqlStringBuffer,
									getDateColumn(boxType),
									",protection_state,",
									"read_state,",
									"replay_state,");
		LogMessageBuilder.appendAll(SqlStringBuffer,
									"forward_state,",
									"size,",
									"attached_file,",
									"open_state,");
		LogMessageBuilder.appendAll(SqlStringBuffer,
									"top_messageid,",
									"thread_data,",
									"thread_level,",
									"messageid,");
		LogMessageBuilder.appendAll(SqlStringBuffer,
									"reference,",
									"uid,",
									"favorite,",
									"content_type,");
		
		SqlStringBuffer.append("folder_id,");
		
		// System folder rows carry no get_state, so a constant 2 is selected. before_folder_id
		// comes from the table only for box type 4, otherwise -1.
		if (messageType == SYSTEM_FOLDER) {
			SqlStringBuffer.append("2 AS get_state,");
			if (boxType == 4) {
				SqlStringBuffer.append("before_folder_id,");
			} else {
				SqlStringBuffer.append("-1 AS before_folder_id,");
			}
		} else {			
			SqlStringBuffer.append("get_state,");
			SqlStringBuffer.append("move_before_folder_id AS before_folder_id,");
		}
		
		// Appended as a literal, so every copied row gets the folder's flag, not a stored value.
		SqlStringBuffer.append(folderInfo.allMessages ? 1 : 0);
		SqlStringBuffer.append(" AS all_messages_flag,");
		SqlStringBuffer.append("body_disp,");
		SqlStringBuffer.append("from_address,");
		LogMessageBuilder.appendAll(SqlStringBuffer, 
									"from_address_view,",
									"bcc_address,",
									"bcc_address_view,",
									"message_type,");
		LogMessageBuilder.appendAll(SqlStringBuffer, 
									"normal_attached_file",
									",mark_flag_1,",
									"mark_flag_2,",
									"mark_flag_3,");
		SqlStringBuffer.append("secret_state_1,");
		SqlStringBuffer.append("secret_state_2");
		// enter_date is selected only for kind 4, and it is read back under the same check as
		// index 40.
		if (folderInfo.kind == 4) {
			SqlStringBuffer.append(",enter_date");
		}
		
		SqlStringBuffer.append(" FROM ");
		SqlStringBuffer.append(getTableName(messageType, boxType));
		SqlStringBuffer.append(" WHERE ");
		SqlStringBuffer.append("message_id" + " = " + messageId);
		
		try {
			cursor = readableDatabase.rawQuery(SqlStringBuffer.toString(), null);
			if (cursor != null && cursor.moveToFirst()) {
				ContentValues unifiedValues = new ContentValues();
				
				unifiedValues.put("protocol", messageType);
				unifiedValues.put("to_address", cursor.getString(0));
				unifiedValues.put("cc_address", cursor.getString(1));
				unifiedValues.put("replyto_address", cursor.getString(2));
				unifiedValues.put("to_address_view", cursor.getString(3));
				unifiedValues.put("cc_address_view", cursor.getString(4));
				unifiedValues.put("replyto_address_view", 
											cursor.getString(5));
				unifiedValues.put("subject", cursor.getString(6));
				unifiedValues.put("body_disp_outline", cursor.getString(7));
				unifiedValues.put("message_date", cursor.getLong(8));
				unifiedValues.put("protection_state", 
										cursor.getInt(9));
				unifiedValues.put("read_state", cursor.getInt(10));
				unifiedValues.put("replay_state", cursor.getInt(11));
		        unifiedValues.put("forward_state", cursor.getInt(12));
		        unifiedValues.put("size", cursor.getInt(13));
		        unifiedValues.put("attached_file", cursor.getInt(14));
		        unifiedValues.put("open_state", cursor.getInt(15));
		        unifiedValues
						.put("top_messageid", cursor.getString(16));
		        unifiedValues.put("thread_data", cursor.getString(17));
		        unifiedValues.put("thread_level", cursor.getInt(18));
		        unifiedValues.put("messageid", cursor.getString(19));
		        unifiedValues.put("reference", cursor.getString(20));
		        unifiedValues.put("uid", cursor.getString(21));
		        unifiedValues.put("favorite", cursor.getInt(22));
		        unifiedValues.put("content_type", cursor.getInt(23));
		        
		        // Index 24, folder_id, is not copied. It is used only in the update's WHERE
		        // clause.
		        unifiedValues.put("get_state", cursor.getInt(25));
		        unifiedValues
		        	.put("before_folder_id", cursor.getLong(26));
		        unifiedValues
		        	.put("all_messages_flag", cursor.getInt(27));
		        unifiedValues.put("from_address", cursor.getString(29));
		        unifiedValues
		        	.put("from_address_view", cursor.getString(30));
		        unifiedValues.put("bcc_address", cursor.getString(31));
		        unifiedValues
		        	.put("bcc_address_view", cursor.getString(32));
		        unifiedValues.put("message_type", cursor.getInt(33));
		        unifiedValues
		        	.put("normal_attached_file", cursor.getInt(34));
		        unifiedValues.put("mark_flag_1", cursor.getInt(35));
		        unifiedValues.put("mark_flag_2", cursor.getInt(36));
		        unifiedValues.put("mark_flag_3", cursor.getInt(37));
		        unifiedValues.put("secret_state_1", cursor.getInt(38));
		        unifiedValues.put("secret_state_2", cursor.getInt(39));
		        if (folderInfo.kind == 4) {
		        	unifiedValues
		        		.put("enter_date", cursor.getInt(40));
		        }
		        
		        // search_body is tag-stripped with CR and LF removed. If that leaves nothing, the
		        // outline at index 7 is used. If body_disp is null, search_body is not touched.
		        String body = cursor.getString(28);
		        if (body != null) {
		        	body = HtmlConvert.convertSimple(body);
		        	body = body.replaceAll("\r", "");
		        	body = body.replaceAll("\n", "");
		        	if (body == null || body.isEmpty()) {
		        		unifiedValues
		        			.put("search_body", cursor.getString(7));
		        	} else {
		        		unifiedValues.put("search_body", body);
		        	}
		        }
		        
				String[] whereArgs = new String[3];
				whereArgs[0] = Long.toString(accountId);
				whereArgs[1] = Long.toString(cursor.getLong(24));
				whereArgs[2] = Long.toString(messageId);
				// Target table depends on folder kind. A unified row that does not yet exist is
				// not created here.
				writableDatabase.update(getIntegrateTableName(folderInfo.kind),
										unifiedValues,
										"account_id = ? AND folder_id = ? AND message_id = ? ",
										whereArgs);
			}
		} catch (SQLException se) {
			// The error is logged and rethrown, so the caller's transaction handling decides what
			// happens next.
			Logger.log("executeUnifiedInfoInsertSQL : " + se);
			throw se;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
