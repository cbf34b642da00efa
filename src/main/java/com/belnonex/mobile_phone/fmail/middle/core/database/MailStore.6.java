package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import common.base.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that update message status values in the user and common databases and write the
 * body display file.
 */
public class MailStore {
	
	/**
	 * Sets the message state.
	 * <p>Updates the status of the given messages of one folder in the database.</p>
	 * <p>The database transaction is processed as follows.</p>
	 * <ol>
	 * <li>Start the transaction. </li>
	 * <li>Update the message table of the user database. </li>
	 * <li>Update the unified table of the common database.</li>
	 * <li>If to succeed in all the steps, commit the transaction.</li>
	 * <li>In the case of an error midway, roll back it and stop the processing.</li>
	 * </ol>
	 * 
	 * @param account_id The unique value that is attached to the account.
	 * @param folder_id The unique value that is attached to the folder.
	 * @param pop_flag Message type, used to choose the tables.
	 * @param status_array Message IDs and status values; -1 leaves a value unchanged.
	 * @return result<br><ul>TRUE (case was normally completed)</ul>
	 *                    <ul>FALSE (case of some errors)</ul>
	 * @throws DatabaseException Thrown when an error occurs during the database access.
	 */
	static boolean setMessageStatus(long account_id, long folder_id, int pop_flag, MessageStatus[] status_array) throws DatabaseException {
		// Start of the database transaction
		MailDatabaseHelper mailDB = null;
		// Declared outside the try so the finally block can reach them.
		MailDatabaseHelper unifiedDB = null;
		SQLiteDatabase updatedMailDB = null;
		SQLiteDatabase updatedUnifiedDB = null;
		// Set once a path has committed or rolled back the transaction itself
		boolean transactionClosed = false;
		try {
			// Open the common data base
			unifiedDB = MailDatabase.getCommonDatabase();
			if (unifiedDB == null) {
				Logger.error("setMessageStatus : common db access error");
				if (unifiedDB != null) {
					try {
						unifiedDB.rollbackTransaction(null);
					} catch (Exception e) {
						Log.v("CommonFunctionDatabase",
								"setMessageStatusForPop2:rollback exception");
					}
				}
				transactionClosed = true;
				return false;
			}
			updatedUnifiedDB = unifiedDB.getWritableDatabase();
			// Begin the transaction
			unifiedDB.beginTransaction(updatedUnifiedDB);// DB transaction : start
			// Open the User data base
			mailDB = MailDatabase.getDatabase(account_id);
			// The common transaction has already begun at this point, so it is rolled back before
			// returning false.
			if (mailDB == null) {
				Logger.error("setMessageStatus : user db access error");
				try {
					if (mailDB != null) {
						mailDB.rollbackTransaction(updatedMailDB);
					}
					unifiedDB.rollbackTransaction(updatedUnifiedDB);
				} catch (Exception e) {
					Log.v("CommonFunctionDatabase",
							"setMessageStatusForPop2:rollback exception");
				}
				// Marked closed so the finally block does not roll back a second time.
				transactionClosed = true;
				return false;
			}
			updatedMailDB = mailDB.getWritableDatabase();
			// Begin the transaction
			mailDB.beginTransaction(updatedMailDB);// DB transaction : start

			// Set the table name
			String tableName = tableName(0, pop_flag);
			String unifiedTableName = getIntegrateTableName(pop_flag);

			// One ContentValues is reused for every message and cleared from the second pass on,
			// so a field left at -1 for this message never carries over the previous message's
			// value.
			ContentValues messageTableStatus = new ContentValues();

			// Set the status of the given message to the database
			for (int index = 0; index < status_array.length; index++) {
				// At the second time and later, initialize ContentValues
				if (index > 0) {
					messageTableStatus.clear();
				}

				// Set the status of the given message to the ContentValues
				long message_id = status_array[index].messageId;

	            // Status : Reply
				int status = status_array[index].replyState;
				// -1 means "leave unchanged", so only the other values become columns. For
				// example, readState 1 with everything else -1 writes read_state alone.
				if (status != -1) {
					messageTableStatus.put("replay_state", status);
				}

	            // Status : Forward
				status = status_array[index].forwardState;
				if (status != -1) {
					messageTableStatus.put("forward_state", status);
				}

				// Status : Read
				status = status_array[index].readState;
				if (status != -1) {
					messageTableStatus.put("read_state", status);
				}

				// Status : Protect
				status = status_array[index].protectionState;
				if (status != -1) {
					messageTableStatus.put("protection_state", status);
				}

				// Status : Open State
				status = status_array[index].openState;
				if (status != -1) {
					messageTableStatus.put("open_state", status);
				}

				// Status : Favorite
				status = status_array[index].favorite;
				if (status != -1) {
					messageTableStatus.put("favorite", status);
				}

	            // Status : mark 1
				status = status_array[index].markFlag1;
				if (status != -1) {
					messageTableStatus.put("mark_flag_1", status);
				}
	            // Status : mark 2
				status = status_array[index].markFlag2;
				if (status != -1) {
					messageTableStatus.put("mark_flag_2", status);
				}
	            // Status : mark 3
				status = status_array[index].markFlag3;
				if (status != -1) {
					messageTableStatus.put("mark_flag_3", status);
				}

	            // Secret Status : Secret 1
				status = status_array[index].secretState1;
				if (status != -1) {
					messageTableStatus.put("secret_state_1", status);
				}
	            // Secret Status : Secret 2
				status = status_array[index].secretState2;
				if (status != -1) {
					messageTableStatus.put("secret_state_2", status);
				}

				String whereClause = "message_id = ? AND folder_id = ?";
				String[] whereArgs = new String[] { String.valueOf(message_id), String.valueOf(folder_id) };
				int affectedRows = updatedMailDB.update(tableName, messageTableStatus, whereClause, whereArgs);
				// Zero rows counts as failure. A message ID that is not in this folder rolls back
				// the updates of all earlier messages in the same call, and the method returns
				// false.
				if (affectedRows <= 0) {
					Logger.error("setMessageStatus : message update error");
                    try {
                        mailDB.rollbackTransaction(updatedMailDB);
                        unifiedDB.rollbackTransaction(updatedUnifiedDB);
                    } catch (Exception e) {
                        Log.v("CommonFunctionDatabase",
                                "setMessageStatusForPop2:rollback exception");
                    }
                    transactionClosed = true;
	                return false;
	            }

	            // Update unified table
	            whereClause = "account_id = ? AND message_id = ? AND folder_id = ?";
	            whereArgs = new String[] { String.valueOf(account_id), String.valueOf(message_id), String.valueOf(folder_id) };
				
				// The same ContentValues drives both updates, so the unified table gets exactly
				// the columns written to the message table.
				affectedRows = updatedUnifiedDB.update(unifiedTableName, messageTableStatus, whereClause, whereArgs);
				if (affectedRows <= 0) {
					Logger.error("setMessageStatus : unifiedTable update error");
                    try {
                        mailDB.rollbackTransaction(updatedMailDB);
                        unifiedDB.rollbackTransaction(updatedUnifiedDB);
                    } catch (Exception e) {
                        Log.v("CommonFunctionDatabase",
                                "setMessageStatusForPop2:rollback exception");
                    }
                    transactionClosed = true;
	                return false;
	            }
			}

			// Commit the transaction (and set transaction successful)
			mailDB.commitTransaction(updatedMailDB);// DB transaction : end
			unifiedDB.commitTransaction(updatedUnifiedDB);// DB transaction : end
			// Finish the transaction.
			transactionClosed = true;
			return true;
		} catch (SQLException e) {
			Logger.error("setMessageStatus : SQLException -->" + e);
			throw new DatabaseException(e);
		} finally {
			// Roll back only when an exception ended the processing.
			if (!transactionClosed) {
				try {
					// Null checks are needed because the exception may come before a helper was
					// obtained.
					if (mailDB != null) {
						mailDB.rollbackTransaction(updatedMailDB);
					}
					if (unifiedDB != null) {
						unifiedDB.rollbackTransaction(updatedUnifiedDB);
					}
				} catch (Exception e) {
					Log.v("CommonFunctionDatabase",
							"setMessageStatusForPop2:rollback exception");
				}
			}
		}
	}

	/**
	 * Sets the message status of IMAP
	 * <p>Updates the status of the given messages of one folder in the database.</p>
	 * 
	 * @param account_id The unique value that is attached to the account.
	 * @param folder_id The unique value that is attached to the folder.
	 * @param imap_flag Message type, used to choose the tables.
	 * @param status_array Message IDs and status values; -1 leaves a value unchanged.
	 * @return result<ul>TRUE (case was normally completed)</ul>
	 *                   <ul>FALSE (case of some errors)</ul>
	 * @throws DatabaseException Thrown when an error occurs during the database access.
	 */
	static boolean setImapMessageStatus(long account_id,
			long folder_id, int imap_flag, Paging[] status_array) {
		// Start of the database transaction
		SQLiteDatabase mailDB = null, unifiedDB = null;
		
		MailDatabaseHelper userMailDB = null;
		MailDatabaseHelper mailUnifiedDB = null;
		// Set once a path has committed or rolled back the transaction itself
		boolean transactionClosed = false;

		try {
			mailUnifiedDB = MailDatabase.getCommonDatabase();
			if (mailUnifiedDB == null) {
				Logger.error("setMessageStatusForImap : common db access error");
				if (mailUnifiedDB != null) {
					try {
						mailUnifiedDB.rollbackTransaction(unifiedDB);
					} catch (Exception e) {
						Log.v("CommonFunctionDatabase", "setMessageStatusForImap1:rollback exception");
					}
				}
				transactionClosed = true;
				return false;
			}
			// Begin the transaction
			unifiedDB = mailUnifiedDB.getWritableDatabase();
			mailUnifiedDB.beginTransaction(unifiedDB);// DB transaction : start

			// Open the User data base
			userMailDB = MailDatabase.getDatabase(account_id);
			if (userMailDB == null) {
				Logger.error("setMessageStatusForImap : user db access error");
				try {
					if (userMailDB != null) {
						userMailDB.rollbackTransaction(mailDB);
					}
					mailUnifiedDB.rollbackTransaction(unifiedDB);
				} catch (Exception e) {
					Log.v("CommonFunctionDatabase", "setMessageStatusForImap1:rollback exception");
				}
				transactionClosed = true;
				return false;
			}
			// Begin the transaction
			mailDB = userMailDB.getWritableDatabase();
			userMailDB.beginTransaction(mailDB);// DB transaction : start

			String tableName = tableName(1, imap_flag);
			String unifiedTableName = getIntegrateTableName(imap_flag);
			StringBuffer sqlBuffer = new StringBuffer();
			ContentValues messageTableStatus = new ContentValues();

			// Set the status of the given message to the database
			for (int index = 0; index < status_array.length; index++) {
				long message_id = status_array[index].messageId;
	
				// Status values of this message
				int replay_state					= status_array[index].replyState;
				int forward_state					= status_array[index].forwardState;	
				int read_state						= status_array[index].readState;
				int protect_state					= status_array[index].protectionState;
				int open_state						= status_array[index].openState;
				int favorite 						= status_array[index].favorite;
				// Paging's page, total and offset fields carry the IMAP add, move and synchronize
				// flags in this method.
				int imap_add_flag 					= status_array[index].page;
				int imap_move_flag 					= status_array[index].total;
				int status_synchronize_flag			= status_array[index].offset;
				int mark_1 							= status_array[index].markFlag1;
				int mark_2 							= status_array[index].markFlag2;
				int mark_3 							= status_array[index].markFlag3;
				int secret_1 						= status_array[index].secretState1;
				int secret_2 						= status_array[index].secretState2;

				// Initialize StringBuffer and ContentValues for this message
				messageTableStatus.clear();
				sqlBuffer.setLength(0);

				// Create the status update SQL
				boolean needsComma = false;
				sqlBuffer.append("UPDATE ");
				sqlBuffer.append(tableName);
				sqlBuffer.append(" SET ");

				// Status : Reply
				if (replay_state != -1) {
					sqlBuffer.append(" replay_state =  ");
					sqlBuffer.append(replay_state);
					messageTableStatus.put("replay_state", replay_state);
					needsComma = true;
				}
				// Status : Forward
				if (forward_state != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" forward_state = ");
					sqlBuffer.append(forward_state);
					messageTableStatus.put("forward_state", forward_state);
					needsComma = true;
				}
				// Status : Read
				if (read_state != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" read_state = ");
					sqlBuffer.append(read_state);
					messageTableStatus.put("read_state", read_state);
					needsComma = true;
				}
				// Status : Protect
				if (protect_state != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" protection_state = ");
					sqlBuffer.append(protect_state);
					messageTableStatus.put("protection_state", protect_state);
					needsComma = true;
				}
				// Status : Open State
				if (open_state != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" open_state = ");
					sqlBuffer.append(open_state);
					messageTableStatus.put("open_state", open_state);
					needsComma = true;
				}
				// Status : Favorite
				if (favorite != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" favorite = ");
					sqlBuffer.append(favorite);
					messageTableStatus.put("favorite", favorite);
					needsComma = true;
				}
				// Status : for Imap add
				if (imap_add_flag != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" imap_add_flag = ");
					sqlBuffer.append(imap_add_flag);
					needsComma = true;
				}
	        // Status : for Imap Move
	            if (imap_move_flag != -1) {
				    if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" imap_move_flag = ");
					sqlBuffer.append(imap_move_flag);
					needsComma = true;
				}
	        // Status : for IMAP status synchronization
	            if (status_synchronize_flag != -1) {
				    if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" status_synchronize_flag = ");
					sqlBuffer.append(status_synchronize_flag);
					needsComma = true;
				}
	        // Status : mark 1
				if (mark_1 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" mark_flag_1 = ");
					sqlBuffer.append(mark_1);
					messageTableStatus.put("mark_flag_1", mark_1);
					needsComma = true;
				}
	        	// Status : mark 2
				if (mark_2 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" mark_flag_2 = ");
					sqlBuffer.append(mark_2);
					messageTableStatus.put("mark_flag_2", mark_2);
					needsComma = true;
				}
	        	// Status : mark 3
				if (mark_3 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" mark_flag_3 = ");
					sqlBuffer.append(mark_3);
					messageTableStatus.put("mark_flag_3", mark_3);
					needsComma = true;
				}
	        	// Status : Secret 1
				if (secret_1 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" secret_state_1 = ");
					sqlBuffer.append(secret_1);
					messageTableStatus.put("secret_state_1", secret_1);
					needsComma = true;
				}
	        	// Status : Secret 2
				if (secret_2 != -1) {
					if (needsComma) {
						sqlBuffer.append(",");
					}
					sqlBuffer.append(" secret_state_2 = ");
					sqlBuffer.append(secret_2);
					// needsComma is not set because no column follows this one.
					messageTableStatus.put("secret_state_2", secret_2);
				}

				sqlBuffer.append(" WHERE ");
				sqlBuffer.append("message_id");
				sqlBuffer.append(" = ");
				sqlBuffer.append(message_id);
				sqlBuffer.append(" AND ");
				sqlBuffer.append("folder_id");
				sqlBuffer.append(" = ");
				sqlBuffer.append(folder_id);

				String sql = sqlBuffer.toString();
				// execSQL reports no row count. Unlike the POP variant, a message that matches no
				// row is not treated as a failure.
				mailDB.execSQL(sql);

	            // Update Unified table.
				if (messageTableStatus.size() != 0) {
	                // An exception from the unified update is logged at info level and the loop
	                // goes on. It does not end the transaction, and the method can still return
	                // true.
	                try {
	                    unifiedDB.update(unifiedTableName, messageTableStatus,
	                            "account_id = ? AND message_id = ? AND folder_id = ?",
	                            new String[]{String.valueOf(account_id), String.valueOf(message_id),
	                                    String.valueOf(folder_id)}
	                    );
	                } catch (Exception connectexcption) {
	                    Logger.info("setMessageStatus : unifiedTable update nothing.");
	                }
	            }
			}

			// Commit the transaction (and set transaction successful)
			userMailDB.commitTransaction(mailDB);// DB transaction : end
			mailUnifiedDB.commitTransaction(unifiedDB);// DB transaction : end
			// Finish the transaction.
			transactionClosed = true;
			return true;
		} catch (SQLException e) {
			// The SQLException is wrapped, and the finally block rolls back both databases because
			// transactionClosed is still false.
			Logger.error("setMessageStatus SQLException : " + e);
			throw rethrow(new DatabaseException(e));
		} finally {
			// Roll back only when an exception ended the processing.
			if (!transactionClosed) {
				try {
					if (userMailDB != null) {
						userMailDB.rollbackTransaction(mailDB);
					}
					if (mailUnifiedDB != null) {
						mailUnifiedDB.rollbackTransaction(unifiedDB);
					}
				} catch (Exception e) {
					Log.v("CommonFunctionDatabase", "setMessageStatusForImap1:rollback exception");
				}
			}
		}
	}
	
	/**
	 * Creates the mail body display file.
	 * <p>Writes the given body display data to a file in the mail body storage folder of the account.</p>
	 * 
	 * @param accountId The unique value that is attached to the account.
	 * @param id The unique value that is attached to the mail.
	 * @param protocol Protocol
	 * @param bodyDisplayData Body display data
	 * @return file full path
	 * @throws DatabaseException Thrown when an error occurs during the IO access.
	 */
	public static String createBodyDisplayFile(long accountId, long id,
			String protocol, String bodyDisplayData) throws DatabaseException {
		try {
			// The file name is appended directly to this path, so the path is expected to end with
			// a separator.
			String storageFilePath = SettingsStore.getMailBodyStoragePath(accountId);
			File folder = new File(storageFilePath);
			// The mkdirs result is not checked. If the folder cannot be made, the FileOutputStream
			// below fails with an IOException instead.
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			// Create the file for display
			final StringBuilder builder = new StringBuilder();
			// With protocol "pop", accountId 2 and id 15, the name is the storage path followed by
			// "pop_body_disp_filename_2_15".
			builder.append(storageFilePath);
			builder.append(protocol);
			builder.append("_body_disp_filename_");
			builder.append(accountId);
			builder.append("_");
			builder.append(id);

			String createFile = builder.toString();

			// Opened without append, so an existing file of the same mail is overwritten.
			FileOutputStream fout = new FileOutputStream(createFile);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			fout.write(bodyDisplayData.getBytes());
			fout.flush();
			fout.close();
			
			return createFile;
		} catch (IOException ex) {
			Logger.error("createBodyDisplayFile : BodyDisplayFile create error");
			throw new DatabaseException(ex);
		} catch (SecurityException ex) {
			Logger.error("createBodyDisplayFile : BodyDisplayFile create error");
			throw new DatabaseException(ex);
		}
	}
	
	/**
	 * Updates a message status; calls the full variant with its last flag set to false.
	 * 
	 * @param mContext Context
	 * @param updateMailDB Database
	 * @param pop1Database Mail Database
	 * @param accountId The unique value that is attached to the account.
	 * @param folderId The unique value that is attached to the folder.
	 * @param pop_flag Mail type
	 * @param message_status Status value.
	 * @param onlyUnreadFlag setUnreadOnly
	 * @return TRUE(update succeeded message data.)<BR>
	 * 			FALSE(update failed message data.)
	 * @throws DatabaseException Thrown when an error occurs during the database access.
	 */
	public static boolean updateMessageStatus(Context mContext,SQLiteDatabase updateMailDB, SQLiteDatabase pop1Database, 
				long accountId, int folderId, int pop_flag,
				int message_status,boolean onlyUnreadFlag) throws DatabaseException{
	    return moveMessages(mContext,updateMailDB,pop1Database, accountId, folderId, pop_flag, message_status,onlyUnreadFlag,false);
	}
}
