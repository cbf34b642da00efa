/*
 * Reads and writes an account's mail folders across three SQLite databases from MailDatabase. The
 * per-account user database holds the folders and message tables, the common database holds sort
 * rules and the integrated message tables, and the option database holds folder icons. The
 * multi-statement writers open each database they touch and begin a transaction on each. They
 * commit only after every statement succeeds, and a flag checked in finally rolls the transactions
 * back on any early return or exception. Reads go through queryFolders, which attaches each
 * folder's sort rules and icon, or through getFolderById, which checks RecentEntryCache before the
 * user database. Deleting a folder also moves its messages, and those of folders whose names start
 * with its name, into the dust folder, then closes the gap in set_number ordering.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Distribution;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseErrors;

/**
 * Every member except updateSingleMessage is static, and each call takes the account id that
 * MailDatabase.getDatabase uses to pick the user database.
 */
public class FolderDao {

	/**
	 * フォルダ作成
	 *
	 * @param folders フォルダリスト
	 * @return 作成したフォルダIDの配列 失敗時はnull
	 * @throws DatabaseException Database例外
	 */
	public static long[] insertFolders(
			long accountId, Folder[] folders)
					throws DatabaseException {
		// Inserts only as many folders as MailStore.countCreatableFolders allows. The returned
		// array can be shorter than the input, and the extra folders are not inserted. Returns
		// null when nothing fits, on a missing database, or on an insert failure, always after
		// rollback.
		long[] retIds = null;
		// trueの場合finallyでロールバックしない
		boolean finished = false;

		MailDatabaseHelper userHelper = null;
		SQLiteDatabase userDb = null;
		try {
			// A null helper returns null here, before any transaction is opened, so finally skips
			// rollback because userHelper is still null.
			userHelper = MailDatabase.getDatabase(accountId);
			if (userHelper == null) {
				Logger.error("createFolder : user db access error");
				return null;
			}
			userDb = userHelper.getWritableDatabase();
			// Once this transaction is open, every later return of null leaves finished false, so
			// finally rolls back any folders rows already inserted in this call.
			userHelper.beginImmediateTransaction(userDb);

			// The result caps both the array size and the loop count. For example, five requested
			// folders with a result of 3 insert folders[0], folders[1] and folders[2] and return
			// their three new ids.
			int checkRet = MailStore.countCreatableFolders(userDb, folders.length, 0);
			if (checkRet > 0) {
				retIds = new long[checkRet];
			} else {
				// 作成可能なフォルダ数が無い場合
				return null;
			}

			long folderId = -1L;
			for (int i = 0; i < checkRet; i++) {
				int hasSort = 0;
				// sortrule_flag only records whether the distributions array is non-null; no
				// sortrule rows are written by this method.
				if (folders[i].distributions != null) {
					hasSort = 1;
				}

				int topFlg = 0;
				if (folders[i].visible) {
					topFlg = 1;
				}

				ContentValues cv = new ContentValues();
				cv.put("name", folders[i].name);
				// icon is dereferenced directly, so every folder passed in needs a non-null icon,
				// whereas updateFolders skips the icon column when it is null.
				cv.put("icon", folders[i].icon.id);
				cv.put("expiration_date", folders[i].period);
				cv.put("set_number", folders[i].number);
				cv.put("folder_type", folders[i].kind);

				int folder_flg = 1;
				// The flag is stored as 1 for true and 0 for false, the same encoding queryFolders
				// and getFolderById decode with == 1.
				if (!folders[i].allMessages) {
					folder_flg = 0;
				}
				cv.put("all_messages_flag", folder_flg);
				cv.put("sortrule_flag", hasSort);
				cv.put("ringtone_path", folders[i].ringtonePath);
				cv.put("foldertop_flg", topFlg);
				// New folders start with an empty uidvalidity; updateFolders later writes whatever
				// uidValidity the caller supplies.
				cv.put("uidvalidity", "");
				// insertOrThrow reports most failures as SQLException, which the catch below
				// wraps; the -1 check handles a failed insert that returns without throwing.
				folderId = userDb.insertOrThrow("folders", null, cv);
				if (folderId == -1) {
					// 作成に失敗した場合
					Logger.error("createFolder error");
					return null;
				}
				retIds[i] = folderId;
				folderId = -1L;
			}
			// finished is set before commit, so a commit that throws does not lead finally to call
			// rollback on the same transaction.
			finished = true;
			userHelper.commit(userDb);

		} catch (SQLException se) {
			Logger.error("createFolder : SQLException -->" + se);
			// The SQLException becomes the checked DatabaseException, and finally still rolls back
			// because finished is false.
			throw new DatabaseException(se);
		} finally {
			if (!finished && userHelper != null) {
				userHelper.rollback(userDb);
			}
		}
		return retIds;
	}

	/**
	 * フォルダ情報更新
	 *
	 * <pre>
	 * 仕分けルール、アイコンは個別に更新する
	 * </pre>
	 *
	 * @param folders フォルダリスト
	 * @return true:正常終了 false:異常終了
	 * @throws DatabaseException Database例外
	 */
	public static boolean updateFolders(long accountId, Folder[] folders)
	throws DatabaseException {
		// コモンDBハンドラ
		MailDatabaseHelper commonSqlHelper = null;
		// コモンDB
		SQLiteDatabase mCommonDb = null;

		// オプションDBハンドラ
		MailDatabaseHelper optionSqlHelper = null;
		// オプションDB
		SQLiteDatabase mOptionDb = null;

		// ユーザDBハンドラ
		MailDatabaseHelper userSqlHelper = null;
		// ユーザDB
		SQLiteDatabase mUserDb = null;

		// All three helpers are fetched before any transaction begins, so a null helper returns
		// false with nothing to roll back, while the outer finally still clears the account's
		// cache entries.
		try {
			// コモンDBオープン
			commonSqlHelper = MailDatabase.getCommonDatabase();
			if (null == commonSqlHelper) {
				Logger.error("common db access error");
				return false;
			}
			mCommonDb = commonSqlHelper.getWritableDatabase();

			// オプションDBオープン
			optionSqlHelper = MailDatabase.getOptionDatabase();
			if (null == optionSqlHelper) {
				Logger.error("option db access error");
				return false;
			}
			mOptionDb = optionSqlHelper.getWritableDatabase();

			userSqlHelper = MailDatabase.getDatabase(accountId);
			if (null == userSqlHelper) {
				Logger.error("updateFolderInfo : user db access error");
				return false;
			}
			mUserDb = userSqlHelper.getWritableDatabase();
			// Transactions begin in common, option, user order; both the inner rollback and the
			// later commit run in option, common, user order.
			commonSqlHelper.beginImmediateTransaction(mCommonDb);
			optionSqlHelper.beginImmediateTransaction(mOptionDb);
			userSqlHelper.beginImmediateTransaction(mUserDb);

			// フォルダ情報更新SQL
			StringBuffer updateSql = new StringBuffer();

			ContentValues cv = new ContentValues();
			boolean updated = false;
			try {
				// Each folder is processed in turn: its sort rules go to the common database, its
				// icon to the option database, and its folders row to the user database, followed
				// by the integrated-table flag in the common database.
				for (int i = 0; i < folders.length; i++) {
					// Distributionが設定されている場合
					int hasSort = 0;
					if (null != folders[i].distributions) {
						hasSort = 1;
						for (int j = 0; j < folders[i].distributions.length; j++) {
							updateSql.setLength(0);
							// Each Distribution rewrites its own sortrule row by id. Numeric
							// fields are written into the SQL text and the condition is bound as a
							// parameter, where String.valueOf turns a null conditionString into
							// the text "null". Sort rules absent from the array are left
							// untouched.
							updateSql
							.append("UPDATE sortrule")
							.append(" SET folder_id = ")
							.append(folders[i].distributions[j].folderId)
							.append(", account_id = ")
							.append(folders[i].distributions[j].accountId)
							.append(", sortrule_condition = ?")
							.append(", class = ")
							.append(folders[i].distributions[j].distributionKind)
							.append(", order_number = ")
							.append(folders[i].distributions[j].priorityNumber)
							.append(" WHERE sortrule_id = ")
							.append(folders[i].distributions[j].id);

							// SQL実行
							mCommonDb.execSQL(updateSql.toString(),
									new Object[] { String.valueOf(folders[i].distributions[j].conditionString) });
						}
					}

					//アイコンの値がnullのときは更新をかけない
					if (null != folders[i].icon) {
						// アイコン更新SQL
						updateSql.setLength(0);
						// The icon row keeps its id and gets a new name and path; as with the
						// condition, a null name or fileName is bound as the text "null".
						updateSql
						.append("UPDATE folder_icons")
						.append(" SET name = ?")
						.append(", path = ?")
						.append(" WHERE folder_icon_id = ")
						.append(folders[i].icon.id);
						// SQL実行
						mOptionDb.execSQL(updateSql.toString(), new Object[] {
								String.valueOf(folders[i].icon.name), String.valueOf(folders[i].icon.fileName) });
					}

					// The folder is read before its row is updated so updateAllMessagesFlag can
					// compare the stored all_messages_flag with the new value; getFolderById may
					// answer from RecentEntryCache.
					long folderId = folders[i].id;

					// フォルダ情報を取得
					Folder mFolder = getFolderById(accountId, folderId);

					// UPDATE文実行
					cv.put("name", folders[i].name);
					// With a null icon the icon column is left out of cv, so the stored icon id
					// stays as it was.
					if (null != folders[i].icon) {
						cv.put("icon", folders[i].icon.id);
					}
					cv.put("expiration_date", folders[i].period);
					cv.put("set_number", folders[i].number);
					cv.put("folder_type", folders[i].kind);

					int global_flg = 0;
					if (folders[i].allMessages) {
						global_flg = 1;
					}
					cv.put("all_messages_flag", global_flg);

					cv.put("sortrule_flag", hasSort);
					// booleanToInt converts visible into the 0/1 form stored in foldertop_flg.
					cv.put("foldertop_flg", MailStore.booleanToInt(folders[i].visible));
					cv.put("ringtone_path", folders[i].ringtonePath);
					cv.put("uidvalidity", folders[i].uidValidity);

					String[] whereArgs = new String[]{String.valueOf(folderId)};
					// update returns the number of rows changed. A result of 0 means no folder has
					// this id, which ends the whole call with false and, through the inner
					// finally, also rolls back the folders already processed.
					int iRet = mUserDb.update("folders", cv, "folder_id = ?", whereArgs);
					if (iRet <= 0) {
						//更新失敗
						Logger.error("updateFolderInfo : update error");
						return false;
					}

					// 全メール統合テーブルに対するall_messages_flagの更新
					updateAllMessagesFlag(mCommonDb, mFolder, folders[i]);

					// cv is reused for every folder, so clearing it keeps one folder's columns,
					// such as icon, from being written into the next folder's row.
					cv.clear();
				}
				// updated becomes true only after every folder has succeeded; any return or
				// exception before this point makes the finally below roll back all three
				// transactions.
				updated = true;
			} finally {
				//ロールバックがいずれのExceptionでも行われるようfinally
				if (!updated) {
					// These rollbacks follow the same option, common, user order as the commits
					// below.
					optionSqlHelper.rollback(mOptionDb);
					commonSqlHelper.rollback(mCommonDb);
					userSqlHelper.rollback(mUserDb);
				}
			}

			//コミット
			optionSqlHelper.commit(mOptionDb);
			commonSqlHelper.commit(mCommonDb);
			userSqlHelper.commit(mUserDb);
		} catch (SQLiteException se) {
			Logger.error("updateFolderInfo : SQLiteException -->"+se);
			throw new DatabaseException(se);
		} finally{
			// Every cached folder of the account is removed on each exit, success or failure, so
			// later getFolderById calls reread the rows.
			RecentEntryCache.removeEntriesFor(accountId);
		}

		return true;
	}

	/**
	 * フォルダ種別取得
	 *
	 * <pre>
	 *  指定フォルダIDのフォルダ種別を取得する。
	 * </pre>
	 *
	 * @param folderId フォルダID
	 * @return フォルダ種別
	 */
	public static int getFolderType(long accountId, long folderId) throws DatabaseException {
		// Returns -1 both for an unknown folder id and for an unavailable user database, because
		// getFolderById returns null in both cases.
		Folder folder = getFolderById(accountId, folderId);
		if (null == folder) {
			return -1;
		}
		return folder.kind;
	}

	/**
	 * 指定フォルダのメール件数を取得する。
	 *
	 * @param folderId フォルダID
	 * @return 件数
	 * @throws DatabaseException Database例外
	 */
	public static int getMessageCount(long accountId, long folderId)
	throws DatabaseException {
		Cursor cureval = null;
		int reValue = -1;

		try {
			// The folder is looked up first because its kind selects the message table that is
			// counted.
			Folder folder = getFolderById(accountId, folderId);
			if (null == folder) {
				Logger.error("getMessageCount : no folder");
				return reValue;
			}
			MailDatabaseHelper userSqlHelper = MailDatabase.getDatabase(accountId);
			if (null == userSqlHelper) {
				Logger.error("getMessageCount : user db access error");
				return reValue;
			}
			SQLiteDatabase mUserDb = userSqlHelper.getReadableDatabase();
			StringBuffer mSql = new StringBuffer();

			// MailStore.getTableName receives 0 and the folder kind; the query counts every
			// message row in that table whose folder_id matches.
			mSql.append("SELECT")
			.append(" COUNT(message_id)")
			.append(" FROM ")
			.append(MailStore.getTableName(0, folder.kind))
			.append(" WHERE folder_id = ")
			.append(folderId);

			cureval = mUserDb.rawQuery(mSql.toString(), null);
			if (null != cureval && cureval.moveToFirst()) {
				reValue = cureval.getInt(0);
			} else {
				Logger.error("getMessageCount : not get messeageCount");
			}
			// -1 means the folder or database was missing or the count query gave no row;
			// otherwise it is the count, which can be 0.
			return reValue;
		} catch (SQLException se) {
			Logger.error("getMessageCount : SQLException -->" + se);
			throw new DatabaseException(se);
		} finally {
			if (null != cureval) {
				cureval.close();
			}
		}
	}

	/**
	 * Rc:受信フォルダ情報を取得する
	 *
	 * @param limit : 取得開始位置(1から)
	 * @param offset : 取得するフォルダのCount
	 * @return 受信フォルダ情報
	 */
	public static Folder[] getReceiveFolders(long accountId, int limit, int offset) {
		try {
			StringBuffer limitSb = new StringBuffer();
			// The parameter named limit is a 1-based start position and offset is the row count,
			// turned into SQLite's "skip,count" LIMIT form. For example, limit 1 and offset 20
			// give "0,20", the first twenty rows, while limit 21 gives "20,20".
			limitSb.append(limit - 1).append(",").append(offset);

			// Folder type 0 selects receive folders, and ordering by set_number returns them in
			// display order.
			String[] arguments = new String[] { String.valueOf(0) };
			return queryFolders(accountId, "folder_type = ?", arguments, "set_number ASC", limitSb.toString());
		} catch (SQLException se) {
			// rethrow lets the result of DatabaseErrors.wrap escape although this method declares
			// no checked exception.
			throw rethrow(DatabaseErrors.wrap("getReceiveFolder : SQLException -->", se, se));
		}
	}

	/**
	 * [スマートフォン]Rc:受信フォルダ数取得
	 *
	 * @return フォルダ数
	 */
    public static int getReceiveFolderCount(long accountId) {
        // Counts folders of type 0 and returns -1 when the user database or the count row is
        // unavailable.
        return getFolderCountByType(accountId, 0);
    }

    /**
     * フォルダ削除
     * 
     * <pre>
     *  指定されたフォルダを削除する。
     * </pre>
     * 
     * @param folderId フォルダID
     * @return true=成功 false=失敗
     * @throws DatabaseException Database例外
     */
    public static boolean deleteFolder(Context context, long accountId, long folderId)
            throws DatabaseException {

        // キャッシュからも削除
        RecentEntryCache.removeEntry(accountId, folderId);

        // コモンDBハンドラ
        MailDatabaseHelper commonSqlHelper = null;
        // コモンDB
        SQLiteDatabase mCommonDb = null;

        // ユーザDBハンドラ
        MailDatabaseHelper userSqlHelper = null;
        // ユーザDB
        SQLiteDatabase mUserDb = null;

        // trueの場合finallyでロールバックしない
        boolean committed = false;

        // 指定フォルダ
        Cursor cursorFolder = null;
        // 指定のフォルダ情報
        String folderName = null;
        // folderType, folderSetNumber and topFlg come from the deleted folder's row; they choose
        // the message tables and decide how sibling set_numbers are shifted afterwards.
        int folderType = 0;
        int folderSetNumber = 0;
        int topFlg = 0;
        // 削除フォルダIDセット
        long[] mFolderId = null;

        // 同一名フォルダリスト
        Cursor cursorSameNameFolder = null;

        // 指定フォルダのsortrule_flag
        int sortruleFlg = 0;

        // SQL文生成用
        StringBuffer strSql = null;

        // メール取得用
        Cursor cursorMail = null;
        // メッセージ保護ステータス
        int mMessageIndex = -1;
        // メッセージID
        long mMessageIdIndex = -1;

        // ダストメッセージ件数
        int dustMessageCount = 0;
        // 古いダストメッセージの削除結果
        int insertCnt = 0;
        // ダストへ移動可能な件数
        int maxFolderNum = 0;

        // ダストフォルダ取得用
        Cursor cursorDustFolder = null;
        // フォルダID
        long mDustFolderId = -1L;
        // 挿入したダストメッセージID取得用
        Cursor dustMessageId = null;
        // ダストメッセージID
        long dustMessageId_id = -1L;

        // The common transaction starts before the user helper is fetched. If that helper is null,
        // the early return still rolls back the common transaction, because finally only requires
        // commonSqlHelper to be non-null.
        try {
            // コモンDBオープン
            commonSqlHelper = MailDatabase.getCommonDatabase();

            if (null == commonSqlHelper) {
                Logger.error("deleteFolder : common db access error");
                return false;
            }

            mCommonDb = commonSqlHelper.getWritableDatabase();
            commonSqlHelper.beginImmediateTransaction(mCommonDb);

            userSqlHelper = MailDatabase.getDatabase(accountId);
            if (null == userSqlHelper) {
                Logger.error("deleteFolder : user db access error");
                return false;
            }
            mUserDb = userSqlHelper.getWritableDatabase();
            userSqlHelper.beginImmediateTransaction(mUserDb);

            // フォルダテーブル取得SQL
            StringBuffer folderTableSql = new StringBuffer();
            // Column positions are name 0, folder_type 1, set_number 2, sortrule_flag 3 and
            // foldertop_flg 4, which the reads below depend on.
            folderTableSql.append("SELECT name,folder_type,set_number,sortrule_flag,foldertop_flg FROM folders");
            folderTableSql.append(" WHERE folder_id = ").append(folderId);

            // フォルダテーブルの取得
            cursorFolder = mUserDb.rawQuery(folderTableSql.toString(), null);

            if (cursorFolder.moveToFirst()) {
                folderName = cursorFolder.getString(0);
                folderType = cursorFolder.getInt(1);
                folderSetNumber = cursorFolder.getInt(2);
                topFlg = cursorFolder.getInt(4);
                sortruleFlg = cursorFolder.getInt(3);

                // Sort rules live in the common database, keyed by folder and account, so they are
                // deleted there when the folder's flag is 1.
                if (sortruleFlg == 1) {
                    // 仕分けルール削除SQL
                    folderTableSql.setLength(0);
                    folderTableSql.append("DELETE FROM sortrule");
                    folderTableSql.append(" WHERE folder_id = ").append(folderId);
                    folderTableSql.append(" AND account_id = ").append(accountId);
                    // SQL実行
                    mCommonDb.execSQL(folderTableSql.toString());
                }

                // ----------------------------------------------
                // 名前が前方一致するフォルダの取得処理 start
                // ----------------------------------------------
                // 同一名フォルダリスト取得SQL
                folderTableSql.setLength(0);
                // Folders of the same type whose names start with this folder's name are deleted
                // with it, so a folder named 'Work' takes 'Work/Inbox' along. The match is a plain
                // text prefix, so 'Workshop' matches as well, and any % or _ in the name acts as a
                // LIKE wildcard.
                folderTableSql.append("SELECT folder_id,sortrule_flag FROM folders WHERE name LIKE ?");
                folderTableSql.append(" AND folder_type = ")
                .append(folderType).append(" AND folder_id != ")
                .append(folderId);

                // 同一名フォルダリストの取得
                cursorSameNameFolder = mUserDb.rawQuery(folderTableSql.toString(),
                        new String[] { folderName + "%" });
                if (cursorSameNameFolder.moveToFirst()) {
                    // mFolderIdにフォルダIDをセットする
                    mFolderId = new long[cursorSameNameFolder.getCount() + 1];
                    mFolderId[0] = folderId;
                    int x = 0;
                    do {
                        x++;
                        mFolderId[x] = cursorSameNameFolder.getLong(0);
                        // Each matched folder's sort rules are removed in the same way as the
                        // target's.
                        if (cursorSameNameFolder.getInt(1) == 1) {
                            // 仕分けルール削除SQL
                            folderTableSql.setLength(0);
                            folderTableSql.append("DELETE FROM sortrule");
                            folderTableSql.append(" WHERE folder_id = ").append(mFolderId[x]);
                            folderTableSql.append(" AND account_id = ").append(accountId);
                            // SQL実行
                            mCommonDb.execSQL(folderTableSql.toString());
                        }
                    } while (cursorSameNameFolder.moveToNext());
                } else {
                    // With no prefix matches only the target folder is processed.
                    mFolderId = new long[1];
                    mFolderId[0] = folderId;
                }
                // ----------------------------------------------
                // 名前が前方一致するフォルダの取得処理 end
                // ----------------------------------------------
            } else {
                // An unknown folder id returns false, and finally rolls back both transactions.
                Logger.error("deleteFolder : no folder");
                return false;
            }

            // メッセージテーブル名
            String messageTableAll = "recv_messages";
            // 統合テーブル名
            String dustTableAll = "integrate_recv_messages";
            // ダストメッセージテーブル名
            String messageTable = "dust_messages";

            // messageTableAll is the table messages are read from, dustTableAll is the integrated
            // table in the common database they are removed from, and messageTable is the dust
            // table they are copied into. Types 0 and 3 keep the recv defaults, type 1 reads
            // send_messages but clears integrate_recv_messages, type 2 uses the nosend pair and
            // type 4 the dust pair. Any other type returns false, and rollback restores sort rules
            // already deleted.
            switch (folderType) {
                // 受信トレイ
                case 0:
                    break;

                    // 送信済み
                case 1:
                    messageTableAll = "send_messages";
                    break;

                    // 送信待ち
                case 2:
                    messageTableAll = "nosend_messages";
                    dustTableAll = "integrate_nosend_messages";
                    break;

                    // 携帯キャリアメッセージ
                case 3:
                    break;

                    // ダスト
                case 4:
                    messageTableAll = "dust_messages";
                    dustTableAll = "integrate_dust_messages";
                    break;
                default:
                    Logger.error("deleteFolder : not find folder_type");
                    return false;
            }

            // ダストの挿入可能件数を取得
            int[] inboxCount = getPossibleInsertCount(mUserDb, 0, 4);
            // getPossibleInsertCount(mUserDb, 0, 4) measures dust against its limit of 1000. Index
            // 0 is 1000 minus all dust messages and index 1 is 1000 minus protected dust messages,
            // each floored at 0. For example, 950 dust messages with 30 protected give 50 and 970.
            int dustMaxCount = inboxCount[0];
            maxFolderNum = inboxCount[1];

            // A value of 0 means protected messages alone fill the dust limit, so nothing could be
            // moved and the delete is refused.
            if (maxFolderNum <= 0) {
                Logger.error("deleteFolder : limit check error ");
                return false;
            }

            // ダストフォルダの取得SQL
            folderTableSql.setLength(0);
            // Only the first row of type 4 is used as the dust folder.
            folderTableSql.append("SELECT folder_id FROM folders ");
            folderTableSql.append(" WHERE folder_type = ").append(4);

            // ダストフォルダの取得
            cursorDustFolder = mUserDb.rawQuery(folderTableSql.toString(), null);
            if (cursorDustFolder.moveToFirst()) {
                // ダストフォルダのフォルダIDを取得
                mDustFolderId = cursorDustFolder.getLong(0);
                // For each folder id, target first: copy each message to dust while room remains,
                // remove its attachment, image-link and integrated rows, delete the message rows
                // and the folder row, and renumber siblings for the target only.
                for (int i = 0; i < mFolderId.length; i++) {

                    long mFolderIdIndex = mFolderId[i];

                    strSql = new StringBuffer();
                    strSql.setLength(0);
                    // attached_file is selected so the attachment copy below runs only for
                    // messages that have attachments.
                    strSql.append("SELECT message_id,protection_state,attached_file FROM ").append(messageTableAll);
                    strSql.append(" WHERE folder_id = ").append(mFolderIdIndex);
                    cursorMail = mUserDb.rawQuery(strSql.toString(), null);
                    if (cursorMail.moveToFirst()) {
                        do {
                            // One protected message anywhere in the set aborts the whole delete
                            // with false, and rollback restores everything already copied or
                            // deleted in this call.
                            mMessageIndex = cursorMail.getInt(1);

                            // 保護メールの場合、削除しない
                            if (mMessageIndex == 1) {
                                // 終了
                                Logger.error("deleteFolder : can not delete ->protect message");
                                return false;
                            }

                            mMessageIdIndex = cursorMail.getLong(0);

                            // Dustの上限チェック
                            if (0 < maxFolderNum) {
                                // ダストへメールをコピー
                                strSql.setLength(0);
                                // The copy is an INSERT ... SELECT from the source row. null lets
                                // SQLite assign a new id, the old folder type is written as the
                                // second value, 1 and -1 are written as literals, and
                                // mDustFolderId becomes the folder id. The value list must match
                                // the column order of dust_messages, so a schema change to either
                                // table has to be mirrored here.
                                strSql.append("INSERT INTO ")
                                .append(messageTable)
                                .append(" SELECT")
                                .append(" null,")
                                .append(folderType)
                                .append(",from_address,to_address,cc_address,bcc_address,replyto_address,")
                                .append("from_address_filter,to_address_filter,cc_address_filter,bcc_address_filter,replyto_address_filter,")
                                .append("from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,")
                                .append("subject,body_flag,body,body_filename,")
                                .append("body_disp,body_disp_outline,eml_path,recv_date,")
                                .append("protection_state,read_state,replay_state,forward_state,")
                                .append("size,content_type,attached_file,1,-1,")
                                .append(mDustFolderId)
                                .append(",top_messageid,thread_data,thread_level,").append("messageid,reference,uid,favorite,")
                                .append("ex_integer, ex_string ")
                                .append(" FROM ")
                                .append(messageTableAll)
                                .append(" WHERE message_id = ").append(mMessageIdIndex);

                                // SQL実行
                                mUserDb.execSQL(strSql.toString());

                                strSql.setLength(0);
                                // last_insert_rowid() returns the id SQLite gave the copied row on
                                // this connection; that id links the attachment and image-link
                                // copies to the new dust message.
                                dustMessageId = mUserDb.rawQuery("SELECT last_insert_rowid()", null);
                                if (dustMessageId.moveToFirst()) {
                                    dustMessageId_id = dustMessageId.getLong(0);
                                } else {
                                    Logger.error("deleteFolder : get dustMessageId error");
                                    return false;
                                }

                                // attached_file equal to 1 means attachment rows exist. They are
                                // copied under the new dust id, matched on the original message id
                                // with the folder type as message_type.
                                if (cursorMail.getInt(2) == 1) {
                                    // Dust添付ファイル情報へのInsert
                                    // SQL生成
                                    strSql.setLength(0);
                                    strSql.append("INSERT INTO dust_attached_files")
                                    .append(" SELECT")
                                    .append(" null,")
                                    .append(dustMessageId_id)
                                    .append(",message_type,print_name,file_name,file_path,")
                                    .append("size,decode_size,content_id,get_state")
                                    .append(", ex_integer, ex_string ")
                                    .append(" FROM attached_files")
                                    .append(" WHERE message_id = ")
                                    .append(mMessageIdIndex)
                                    .append(" AND message_type = ").append(folderType);

                                    // SQL実行
                                    mUserDb.execSQL(strSql.toString());
                                }
                                // メッセージ画像取得リンクのコピー
                                StringBuffer sql = new StringBuffer();
                                // Image links are copied for every moved message whatever
                                // attached_file holds, then removed from original_image_link.
                                sql.append("INSERT INTO ")
                                .append("dust_original_image_link")
                                .append(" SELECT ")
                                .append(dustMessageId_id)
                                .append(", link_id, original_url, message_type")
                                .append(" FROM ")
                                .append("original_image_link")
                                .append(" WHERE message_id=")
                                .append(mMessageIdIndex)
                                .append(" AND message_type=")
                                .append(folderType);
                                mUserDb.execSQL(sql.toString());
                                sql.setLength(0);
                                sql.append("DELETE FROM ").append("original_image_link")
                                .append(" WHERE message_id=")
                                .append(mMessageIdIndex)
                                .append(" AND message_type=")
                                .append(folderType);
                                mUserDb.execSQL(sql.toString());
                                // dustMessageCount counts only messages actually copied; after the
                                // loop it is compared with dustMaxCount to size the purge of dust
                                // messages.
                                dustMessageCount++;
                                dustMessageId.close();
                            }
                            // Nulled after the close so the finally block does not close the same
                            // cursor a second time.
                            dustMessageId = null;

                            // 各添付ファイル情報を削除
                            strSql.setLength(0);
                            // Attachment rows and the integrated-table entry are removed for every
                            // message, including those deleted without a dust copy.
                            strSql.append("DELETE FROM attached_files ")
                            .append("WHERE message_id = ").append(mMessageIdIndex)
                            .append(" AND message_type = ").append(folderType);

                            // SQL実行
                            mUserDb.execSQL(strSql.toString());

                            // 統合テーブルから削除
                            strSql.setLength(0);
                            strSql.append("DELETE FROM ").append(dustTableAll)
                            .append(" WHERE account_id = ").append(accountId).append(" AND message_id = ")
                            .append(mMessageIdIndex);
                            // SQL実行
                            mCommonDb.execSQL(strSql.toString());

                            // Once the copied count reaches maxFolderNum, the copy guard turns
                            // false and later messages are deleted without a dust copy. For
                            // example, with maxFolderNum 2 and five messages, two are copied and
                            // three are removed outright.
                            if (maxFolderNum == dustMessageCount) {
                                maxFolderNum = 0;
                            }
                        } while (cursorMail.moveToNext());

                        strSql.setLength(0);
                        // Only rows with protection_state 0 are deleted, which here is every row
                        // of the folder, since any protected message has already caused a return.
                        strSql.append("DELETE FROM ").append(messageTableAll)
                        .append(" WHERE folder_id = ").append(mFolderIdIndex)
                        .append(" AND protection_state =").append(0);

                        mUserDb.execSQL(strSql.toString());
                    } else {
                        Logger.error("deleteFolder : no delete message");
                    }
                    // 使い終わったcursorClose
                    cursorMail.close();
                    // Nulled so finally does not close this cursor a second time when the next
                    // folder finds no messages.
                    cursorMail = null;

                    // フォルダ削除SQLの生成
                    strSql.setLength(0);
                    strSql.append("DELETE FROM folders");
                    strSql.append(" WHERE folder_id = ").append(mFolderIdIndex);
                    // The folder row is deleted after its messages, whether or not any messages
                    // were found.
                    mUserDb.execSQL(strSql.toString());

                    // set_number更新SQLの生成
                    if (i == 0) {
                        if (topFlg == 0) {
                            // 親フォルダ名と同じ長さの'_'パターンを作成
                            String[] strParent = folderName.split("/");
                            StringBuffer buf = new StringBuffer();
                            for (int m = 0; m < strParent.length - 1; m++) {
                                buf.append(strParent[m]).append("/");
                            }
                            StringBuffer buf2 = new StringBuffer();
                            for (int m = 0; m < buf.length(); m++) {
                                buf2.append("_");
                            }

                            // 同階層フォルダの順序番号を詰める
                            strSql.setLength(0);
                            // Only siblings with a larger set_number move down by one, which
                            // closes the gap. For example, deleting number 2 among 1 to 4 turns 3
                            // and 4 into 2 and 3.
                            strSql.append("UPDATE folders");
                            strSql.append(" SET set_number = set_number - 1");
                            strSql.append(" WHERE folder_id IN ");
                            strSql.append("(SELECT folder_id");
                            strSql.append(" FROM folders");
                            strSql.append(" WHERE name LIKE ?");
                            strSql.append(" AND name NOT LIKE ? )");
                            strSql.append(" AND set_number > ").append(folderSetNumber);
                            strSql.append(" AND folder_type = ").append(folderType);
                            mUserDb.execSQL(strSql.toString(),
                                    new Object[] { buf.toString() + "%", buf2.toString() + "%/%" });
                        } else {
                            // トップフォルダの順序番号を詰める
                            strSql.setLength(0);
                            // For a top folder, every top folder of the same type numbered after
                            // it moves down by one.
                            strSql.append("UPDATE folders");
                            strSql.append(" SET set_number = set_number - 1");
                            strSql.append(" WHERE folder_type = ").append(folderType);
                            strSql.append(" AND foldertop_flg == 1");
                            strSql.append(" AND set_number > ").append(folderSetNumber);
                            mUserDb.execSQL(strSql.toString());
                        }
                    }
                }
                // When more messages were copied than the dust room reported at the start, the
                // overflow goes to MailStore.deleteOldMessages. For example, dustMaxCount 50 with
                // 60 copied passes 10. Any nonzero result fails the delete and rolls everything
                // back.
                if (dustMaxCount < dustMessageCount) {
                    // 上限を超えたダストメッセージを削除する
                    insertCnt = MailStore.deleteOldMessages(
                            context, // コンテキスト
                            accountId, // アカウントID
                            mCommonDb, // コモンDBライトーハンドル
                            mUserDb, // ユーザDBライトーハンドル
                            0,
                            4,
                            (dustMessageCount - dustMaxCount),// 上限溢れ件数
                    true);
                    if (insertCnt != 0) {
                        // 削除失敗
                        Logger.error("deleteFolder : dust message delete error ");
                        return false;
                    }
                }
            } else {
                // Without a dust folder no message is moved and the delete fails.
                Logger.error("deleteFolder : no dust_folder");
                return false;
            }
            // フォルダの削除が成功した場合
            committed = true;
            userSqlHelper.commit(mUserDb);
            commonSqlHelper.commit(mCommonDb);
            return true;
        } catch (SQLException se) {
            Logger.error("deleteFolder : SQLException -->" + se);
            throw new DatabaseException(se);
        } finally {
            //ロールバックがいずれの失敗でも行われるようfinally
            if (!committed && null != commonSqlHelper) {
                commonSqlHelper.rollback(mCommonDb);
                if (null != userSqlHelper) {
                    userSqlHelper.rollback(mUserDb);
                }
            }
            if (null != cursorFolder) {
                cursorFolder.close();
            }
            if (null != cursorDustFolder) {
                cursorDustFolder.close();
            }
            if (null != cursorSameNameFolder) {
                cursorSameNameFolder.close();
            }
            if (null != cursorMail) {
                cursorMail.close();
            }
            if (null != dustMessageId) {
                dustMessageId.close();
            }
        }
    }

	/**
	 * 携帯キャリアメッセージフォルダ情報を取得する
	 *
	 * @param limit : 取得開始位置(1から)
	 * @param offset : 取得するフォルダのCount
	 * @return 携帯キャリアメッセージフォルダ情報群
	 * @throws DatabaseException Database例外
	 */
	public static Folder[] getCarrierMessageFolders(long accountId, int limit, int offset)
	throws DatabaseException {

		try {
			StringBuffer limitSb = new StringBuffer();
			// Same 1-based start and count conversion as getReceiveFolders, here for folder type
			// 3.
			limitSb.append(limit - 1).append(",").append(offset);

			String[] arguments = new String[] { String.valueOf(3) };
			return queryFolders(accountId, "folder_type = ?", arguments, "set_number ASC", limitSb.toString());
		} catch (SQLException se) {
			throw DatabaseErrors.wrap("getCarrierMessageFolder : SQLException -->", se, se);
		}
	}

	/**
	 * [スマートフォン]携帯キャリアメッセージフォルダ数取得
	 *
	 * @return フォルダ数
	 */
    public static int getCarrierMessageFolderCount(long accountId) {
        // Counts folders of type 3 and returns -1 when the database or the count row is
        // unavailable.
        return getFolderCountByType(accountId, 3);
    }

	/**
	 * Returns the folder of the given type with the lowest set_number, filling only id, name,
	 * number, kind and allMessages, or null when none exists or the database is unavailable. It
	 * does not consult or fill RecentEntryCache.
	 */
	static Folder getFolderByType(long accountId, int type) {
		Cursor cursor = null;
		Folder folder = null;
		try {
			// ユーザデータベースの取得
			MailDatabaseHelper userSqlHelper = MailDatabase.getDatabase(accountId);
			if (null == userSqlHelper) {
				Logger.error("user db access error");
				return null;
			}

			SQLiteDatabase db = userSqlHelper.getReadableDatabase();
			StringBuffer tmpSql = new StringBuffer();
			tmpSql.append("SELECT folder_id, name, set_number, all_messages_flag");
			tmpSql.append(" FROM folders");
			tmpSql.append(" WHERE folder_type = ").append(type);
			tmpSql.append(" ORDER BY set_number");
			tmpSql.append(" LIMIT 1");
			cursor = db.rawQuery(tmpSql.toString(), null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					// フォルダ情報の編集
					folder = new Folder();
					folder.accountId = accountId;
					folder.id = cursor.getLong(0);
					folder.kind = type;
					folder.name = cursor.getString(1);
					folder.number = cursor.getInt(2);
					int global_flg = cursor.getInt(3);
					folder.allMessages = global_flg == 1 ? true : false;
				}
			}
			return folder;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * A cached entry is returned as is; otherwise the row is read and the result passed to
	 * RecentEntryCache.addEntry. Only kind, name, number and allMessages are filled, not icon,
	 * period, distributions or ringtone.
	 */
	static Folder getFolderById(long accountId, long folderId) {
		Folder folder = RecentEntryCache.findEntry(accountId, folderId);
		if (folder != null) {
			return folder;
		}

		Cursor cursor = null;
		folder = null;
		try {
			// ユーザデータベースの取得
			MailDatabaseHelper userSqlHelper = MailDatabase.getDatabase(accountId);
			// A missing database returns null without calling addEntry.
			if (null == userSqlHelper) {
				Logger.error("user db access error");
				return null;
			}

			SQLiteDatabase db = userSqlHelper.getReadableDatabase();
			StringBuffer tmpSql = new StringBuffer();
			tmpSql.append("SELECT folder_type, name, set_number, all_messages_flag");
			tmpSql.append(" FROM folders");
			tmpSql.append(" WHERE folder_id = ").append(folderId);
			cursor = db.rawQuery(tmpSql.toString(), null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					// フォルダ情報の編集
					folder = new Folder();
					folder.accountId = accountId;
					folder.id = folderId;
					folder.kind = cursor.getInt(0);
					folder.name = cursor.getString(1);
					folder.number = cursor.getInt(2);
					int global_flg = cursor.getInt(3);
					folder.allMessages = global_flg == 1 ? true : false;
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		// addEntry also receives null when no row matched the id.
		RecentEntryCache.addEntry(folder);
		return folder;
	}

	/**
	 * 全メール統合テーブルに対するall_messages_flagの更新
	 *
	 * @param userDb 統合テーブルを持つDB
	 * @param updatedFolder 更新前のフォルダ情報
	 * @param folder アップデート対象のフォルダ情報
	 */
	private static void updateAllMessagesFlag(
			SQLiteDatabase userDb, Folder updatedFolder, Folder folder)
	{
		// 変更カラムがない場合は何もしない
		if (updatedFolder.allMessages == folder.allMessages)
			return;

		// Runs only when the flag differs from the stored one. It rewrites all_messages_flag on
		// every row of the kind's integrated table for this account and folder; updateFolders
		// passes the common database as userDb.
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append(MailStore.getIntegrateTableName(folder.kind))
		.append(" SET all_messages_flag = ").append(folder.allMessages?1:0)
		.append(" WHERE account_id = ").append(folder.accountId)
		.append(" AND folder_id = ").append(folder.id);
		userDb.execSQL(sql.toString());
	}
	/**
	 * フォルダ順序更新
	 *
	 * <pre>
	 * 指定されたフォルダの順序番号を更新する。
	 * </pre>
	 *
	 * @param folderId フォルダID
	 * @param setNumber 順序番号
	 * @return true=成功 false=失敗
	 * @throws DatabaseException Database例外
	 */
	public static boolean updateFolderNumber(long accountId, long folderId, int setNumber)
	throws DatabaseException {
		// The cached entry is dropped before the write so a later getFolderById rereads
		// set_number.
		RecentEntryCache.removeEntry(accountId, folderId);
		try {
			MailDatabaseHelper userHelper = MailDatabase.getDatabase(accountId);
			if (null == userHelper) {
				Logger.error("updateFolderNumber : user db access error");
				return false;
			}
			SQLiteDatabase db = userHelper.getWritableDatabase();
			userHelper.beginImmediateTransaction(db);
			// Any throwable from the update rolls back before it is rethrown; an SQLiteException
			// then reaches the outer catch and becomes DatabaseException.
			try {
				StringBuffer strSql = new StringBuffer();
				// フォルダ順序更新SQL
				strSql.append("UPDATE folders SET set_number = ").append(setNumber);
				strSql.append(" WHERE folder_id = ").append(folderId);
				// Only this folder's set_number changes; no other folder is shifted to make room.
				db.execSQL(strSql.toString());
			} catch (Throwable th) {
				// 失敗時はロールバック
				userHelper.rollback(db);
				throw th;
			}
			// コミット
			userHelper.commit(db);
			return true;
		} catch (SQLiteException se) {
			Logger.error("updateFolderNumber : SQLiteException -->" + se);
			throw new DatabaseException(se);
		}
	}

	/**
	 * 指定されたフォルダIDのフォルダ情報を取得する
	 *
	 * @param folderId フォルダID
	 * @return フォルダ情報
	 */
	public static Folder getFolderInfo(long accountId, long folderId) throws DatabaseException {
		try {
			Folder[] folders = null;
			try {
				String[] arguments = new String[] { String.valueOf(folderId) };
				// queryFolders returns null both when no row matches and when a database is
				// unavailable; otherwise only the first element is used.
				folders = queryFolders(accountId, "folder_id = ?", arguments, null, null);
			} catch (SQLException se) {
				throw DatabaseErrors.wrap("getFolderInfo : SQLException -->", se, se);
			}
			if (null == folders) {
				return null;
			}
			// 先頭のフォルダ情報を返す
			return folders[0];
		} catch (Throwable th) {
			// rethrow passes any throwable on unchanged, including the exception wrapped just
			// above.
			throw rethrow(th);
		}
	}

	/**
	 * 全フォルダ情報を取得する
	 *
	 * @param limit : 取得開始位置(1から)
	 * @param offset : 取得するフォルダのCount
	 * @return 全フォルダに対するフォルダ情報
	 */
	public static Folder[] getAllFolders(long accountId, int limit, int offset) throws DatabaseException {
		try {
			StringBuffer limitSb = new StringBuffer();
			// Same 1-based start conversion; folders of all types are ordered by set_number, then
			// by folder_type.
			limitSb.append(limit - 1).append(",").append(offset);

			return queryFolders(accountId, null, null, "set_number ASC,folder_type ASC", limitSb.toString());
		} catch (SQLException se) {
			throw DatabaseErrors.wrap("getAllFolderList : SQLException -->", se, se);
		}
	}

	/**
	 * フォルダ数取得
	 *
	 * @return フォルダ数
	 * @throws DatabaseException Database例外
	 */
	public static int getAllFolderCount(long accountId) throws DatabaseException {
		Cursor cureval = null;
		int reValue = -1;
		try {
			MailDatabaseHelper userSqlHelper = MailDatabase.getDatabase(accountId);
			if (null == userSqlHelper) {
				Logger.error("user db access error");
				// -1 signals an unavailable database; a count that returns no row also leaves -1.
				return -1;
			}
			SQLiteDatabase db = userSqlHelper.getReadableDatabase();
			String strSql = "SELECT COUNT(folder_id) FROM folders";
			cureval = db.rawQuery(strSql, null);
			if (null != cureval && cureval.moveToFirst()) {
				reValue = cureval.getInt(0);
			}
		} catch (SQLException se) {
			Logger.error("getAllFolderListCount SQLException : " + se);
			throw new DatabaseException(se);
		} finally {
			if (null != cureval) {
				cureval.close();
			}
		}
		// The count is logged at error level on every normal exit.
		Logger.error("getAllFolderCount : " + reValue);
		return reValue;
	}

	/**
	 * 指定フォルダ種別タイプのフォルダ数を取得する
	 *
	 * @param folderType フォルダタイプ
	 * @return フォルダ数
	 */
	private static int getFolderCountByType(long accountId, int folderType) {
		Cursor cureval = null;
		int reValue = -1;
		try {
			// An SQLException becomes DatabaseException and is thrown undeclared through rethrow,
			// which is why the public count wrappers need no throws clause.
			try {
				MailDatabaseHelper userSqlHelper = MailDatabase.getDatabase(accountId);
				if (null == userSqlHelper) {
					Logger.error("getFolderCount : user db access error");
					return reValue;
				}
				SQLiteDatabase db = userSqlHelper.getReadableDatabase();
				StringBuffer tmpSql = new StringBuffer();
				tmpSql.append("SELECT COUNT(folder_id) FROM folders");
				tmpSql.append(" WHERE folder_type = ").append(folderType);
				cureval = db.rawQuery(tmpSql.toString(), null);
				if (null != cureval && cureval.moveToFirst()) {
					reValue = cureval.getInt(0);
				} else {
					Logger.error("getFolderCount : error");
				}
			} catch (SQLException se) {
				Logger.error("getFolderCount : SQLException -->" + se);
				throw rethrow(new DatabaseException(se));
			}
			return reValue;
		} finally {
			if (null != cureval) {
				cureval.close();
			}
		}
	}

	/**
	 * 指定した条件に一致するフォルダ情報を取得する
	 *
	 * @param selection
	 *            クエリ条件
	 * @param selectionArgs
	 *            クエリ条件の変数値
	 * @param sortOrder ソート条件
	 * @param limit
	 *            limit句の値
	 * @return 指定した条件に一致するフォルダ情報
	 */
	private static Folder[] queryFolders(
			long accountId,
			String selection, String[] selectionArgs,
			String sortOrder, String limit) {
		// Builds one Folder for each folders row matching selection, in sortOrder and within
		// limit. Returns null when no row matches or any of the three databases is unavailable.
		Folder[] folders = null;
		Cursor cursor = null;
		Cursor distributionCursor = null;
		Cursor iconCursor = null;
		try {
			// DB情報取得
			SQLiteOpenHelper commonSqlHelper = MailDatabase.getCommonDatabase();
			if (null == commonSqlHelper) {
				Logger.error("getFolderInfoArray : common db access error");
				return null;
			}
			SQLiteOpenHelper optionSqlHelper = MailDatabase.getOptionDatabase();
			if (null == optionSqlHelper) {
				Logger.error("getFolderInfoArray : option db access error");
				return null;
			}
			SQLiteOpenHelper userSqlHelper = MailDatabase.getDatabase(accountId);
			if (null == userSqlHelper) {
				Logger.error("getFolderInfoArray : user db access error");
				return null;
			}

			SQLiteDatabase db = userSqlHelper.getReadableDatabase();
			SQLiteDatabase commonReadDb = commonSqlHelper.getReadableDatabase();
			SQLiteDatabase optionReadDb = optionSqlHelper.getReadableDatabase();

			// The comments give each column's position in this array; columnIndex below uses a
			// different order.
			String[] columns = new String[] { //
					"folder_id", // 0
					"name", // 1
					"icon", // 2
					"expiration_date", // 3
					"set_number", // 4
					"folder_type", // 5
					"all_messages_flag", // 6
					"sortrule_flag", // 7
					"foldertop_flg", // 8
					"ringtone_path", // 9
			};

			// フォルダ情報の取得
			cursor = db.query("folders",
					columns, selection, selectionArgs,
					null, null, sortOrder, limit);
			// ret is the next free slot in folders, which is sized to the cursor's row count and
			// filled once per row.
			int ret = 0;
			if (!cursor.moveToFirst()) {
				return null;
			}

				StringBuffer sortRuleSql = new StringBuffer();
				folders = new Folder[cursor.getCount()];

				// フォルダテーブルの各取得カラムのIndex
				int[] columnIndex = new int[cursor.getColumnCount()];
				// columnIndex follows columns for slots 0 to 5, but slots 6, 7 and 8 hold
				// sortrule_flag, foldertop_flg and ringtone_path, and slot 9 holds
				// all_messages_flag. The reads below use these slot numbers, not positions in
				// columns.
				columnIndex[0] = cursor.getColumnIndex(columns[0]);
				columnIndex[1] = cursor.getColumnIndex(columns[1]);
				columnIndex[2] = cursor.getColumnIndex(columns[2]);
				columnIndex[3] = cursor.getColumnIndex(columns[3]);
				columnIndex[4] = cursor.getColumnIndex(columns[4]);
				columnIndex[5] = cursor.getColumnIndex(columns[5]);
				columnIndex[6] = cursor.getColumnIndex(columns[7]);
				columnIndex[7] = cursor.getColumnIndex(columns[8]);
				columnIndex[8] = cursor.getColumnIndex(columns[9]);
				columnIndex[9] = cursor.getColumnIndex(columns[6]);
				do {
					// folder情報の格納
					Folder folder = new Folder();
					folder.accountId = accountId;
					folder.id = cursor.getLong(columnIndex[0]);

					Distribution[] distribution = null;
					// 仕分けが設定されている場合
					if (cursor.getInt(columnIndex[6]) == 1) {
						// Sort rules are read from the common database only when sortrule_flag is
						// 1; if none are found, distributions stays null and an error is logged.
						sortRuleSql.setLength(0);
						sortRuleSql.append("SELECT");
						sortRuleSql.append(" sortrule_id,class,sortrule_condition,order_number,folder_kind");
						sortRuleSql.append(" FROM sortrule");
						sortRuleSql.append(" WHERE account_id = ").append(accountId);
						sortRuleSql.append(" AND folder_id = ").append(folder.id);
						distributionCursor = commonReadDb.rawQuery(sortRuleSql.toString(), null);
						if (distributionCursor.moveToFirst()) {
							distribution = new Distribution[distributionCursor
							                                .getCount()];
							int count = 0;
							do {
								Distribution subFolder = new Distribution();
								subFolder.id = distributionCursor.getLong(0);
								subFolder.accountId = accountId;
								subFolder.folderId = folder.id;
								subFolder.distributionKind = distributionCursor.getInt(1);
								subFolder.conditionString = distributionCursor.getString(2);
								subFolder.priorityNumber = distributionCursor.getInt(3);
								subFolder.folderKind = distributionCursor.getInt(4);
								distribution[count] = subFolder;
								count++;
							} while (distributionCursor.moveToNext());
						} else {
							distribution = null;
							Logger.error("getFolderInfo : not set sortRule");
						}
						distributionCursor.close();
					}

					// iconデータバースからカラムの情報を取得する
					int icon_id = cursor.getInt(columnIndex[2]);

					// The icon is looked up in the option database for every folder; when no row
					// has that id, icon stays null.
					sortRuleSql.setLength(0);
					sortRuleSql.append("SELECT name,path FROM folder_icons");
					sortRuleSql.append(" WHERE folder_icon_id = ").append(icon_id);

					iconCursor = optionReadDb.rawQuery(sortRuleSql.toString(), null);

					// アイコン情報有無
					boolean hasIcon = false;
					if (iconCursor.moveToFirst()) {
						hasIcon = true;
					}

					Icon subIcon = null;
					if (hasIcon) {
						subIcon = new Icon();
						subIcon.id = icon_id;
						subIcon.name = iconCursor.getString(0);
						subIcon.fileName = iconCursor.getString(1);
					}
					iconCursor.close();
					iconCursor = null;

					boolean folderTopFlg = cursor.getInt(columnIndex[7]) == 1 ? true : false;

					// フォルダ情報の編集
					folder.kind = cursor.getInt(columnIndex[5]);
					// 全メール表示フラグ
					folder.allMessages = (cursor.getInt(columnIndex[9])==1?true:false);
					// フォルダ名
					folder.name = cursor.getString(columnIndex[1]);
					// 表示順
					folder.number = cursor.getInt(columnIndex[4]);
					folder.icon = subIcon;
					// 保存期間
					folder.period = cursor.getInt(columnIndex[3]);
					folder.distributions = distribution;
					// 着信音
					folder.ringtonePath = cursor.getString(columnIndex[8]);

					folder.visible = folderTopFlg;
					folder.checked = false;
					// uidValidity is always returned empty and checked always false, because
					// neither is read from these columns.
					folder.uidValidity = "";
					folders[ret] = folder;
					ret++;
				} while (cursor.moveToNext());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != distributionCursor) {
				distributionCursor.close();
			}
			if (null != iconCursor) {
				iconCursor.close();
			}
		}
		return folders;
	}

	/**
	 * 挿入可能件数を取得する
	 *
	 * @param database DB
	 * @param folderType 0:通常テーブル それ以外:IMAPテーブル
	 * @param dBtype 対象メッセージ種別(0:受信 1:送信 2:未送信 3:キャリア 4:ダスト)
	 * @return 配列(int[0]：上限値と件数の差分、int[1]：上限値と比較用件数の差分) または null
	 */
	private static int[] getPossibleInsertCount(
			SQLiteDatabase database,
			int folderType,
			int dBtype) {
		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
			StringBuffer mSql = new StringBuffer();
			int returncount = 0;
			int ret2 = 0;
			// メッセージ件数
			int messageCount = 0;
			// 比較用件数
			int compareCount = 0;

			// {全テーブル、IMAPテーブル}
			String[] Table = new String[2];

			// number is the per-type limit: 5000 for types 0 and 1, 100 for type 2, 2000 for type
			// 3 and 1000 for type 4. Any other type leaves number at 0.
			int number = 0;
			switch (dBtype) {
				case 0:
					Table[0] = "recv_messages";
					Table[1] = "recv_messages_for_imap";
					number = 5000;
					break;
				case 1:
					Table[0] = "send_messages";
					Table[1] = "send_messages_for_imap";
					number = 5000;
					break;
				case 2:
					Table[0] = "nosend_messages";
					Table[1] = "nosend_messages_for_imap";
					number = 100;
					break;
				case 3:
					Table[0] = "recv_messages";
					Table[1] = "recv_messages_for_imap";
					number = 2000;
					break;
				case 4:
					Table[0] = "dust_messages";
					Table[1] = "dust_messages_for_imap";
					number = 1000;
					break;
				default:
					break;
			}

			// メッセージ件数を取得するSQLの作成
			mSql.setLength(0);
			mSql.append("SELECT").append(" COUNT(message_id)")
			.append(" FROM ");
			// folderType 0 counts the whole table; any other value counts the IMAP table,
			// excluding rows with either delete flag set.
			if (0 == folderType) {
				mSql.append(Table[0]);
			}else {
				mSql.append(Table[1]);
				// IMAP共通の処理を付加
				mSql.append(" WHERE imap_del_flag = 0 AND imap_del_flag_search = 0");
			}

			cursor = database.rawQuery(mSql.toString(), null);

			if (cursor.moveToFirst()) {
				messageCount = cursor.getInt(0);
				// compareCount starts from the message count only when folderType is 1; otherwise
				// it starts at 0.
				if (folderType == 1) {
					compareCount = cursor.getInt(0);
				}
				cursor.close();
			} else {
				Logger.error("getPossibleInsertMessageCount : error");
				cursor.close();
				// null is returned when a count query yields no row.
				return null;
			}

			// 保護メッセージ件数を取得するSQLの作成
			if (0 == folderType) {

				// For folderType 0 the protected count is added to compareCount, which is still 0
				// here, so compareCount equals the protected count.
				mSql.setLength(0);
				mSql.append("SELECT").append(" COUNT(message_id)")
				.append(" FROM ").append(Table[0])
				.append(" WHERE protection_state = ").append(1);
				cursor2 = database.rawQuery(mSql.toString(), null);

				if (cursor2.moveToNext()) {
					compareCount = (compareCount + cursor2.getInt(0));
					cursor2.close();
				} else {
					Logger.error("getPossibleInsertMessageCount : error");
					cursor2.close();
					return null;
				}
			}

			int[] arr = new int[2];
			// Both results are the room left under number, floored at 0. For dust, 950 messages
			// with 30 protected give [50, 970], and 1200 messages with 30 protected give [0, 970].
			if (number <= messageCount) {
				returncount = 0;
				if (number <= compareCount) {
					ret2 = 0;
				} else {
					ret2 = number - compareCount;
				}
			} else {
				returncount = number - messageCount;
				ret2 = number - compareCount;
			}
			arr[0] = returncount;
			arr[1] = ret2;
			return arr;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != cursor2) {
				cursor2.close();
			}
		}
	}

	/**
	 * フォルダ種別に対応するフォルダ情報を取得する
	 *
	 * @param limit : 取得開始位置(1から)
	 * @param offset : 取得するフォルダのCount
	 * @return フォルダ種別に対応するフォルダ情報
	 * @throws DatabaseException Database例外
	 */
	public static Folder[] getFolderListByKind(
			long accountId, int folderKind, int limit, int offset)
					throws DatabaseException {
		try {
			StringBuffer limitSb = new StringBuffer();
			// Same 1-based start and count conversion as the other list getters, filtered by the
			// given folder kind.
			limitSb.append(limit - 1).append(",").append(offset);

			String[] arguments = new String[] { String.valueOf(folderKind) };
			return queryFolders(accountId, "folder_type = ?", arguments, "set_number ASC", limitSb.toString());
		} catch (SQLException se) {
			throw DatabaseErrors.wrap("getFolderListByKind : SQLException -->", se, se);
		}
	}

	/**
	 * Sets one integer column of one message in the integrated table of the common database and in
	 * the message table of the user database, inside paired transactions; unlike the other members
	 * it is an instance method.
	 */
	public boolean updateSingleMessage(long accountId, long messageId,
			int messageType, String colName, int colValue)
					throws DatabaseException {
		// コモンDBハンドラ
		MailDatabaseHelper commonSqlHelper = null;
		// コモンDB
		SQLiteDatabase mCommonDb = null;

		// ユーザDBハンドラ
		MailDatabaseHelper userSqlHelper = null;
		// ユーザDB
		SQLiteDatabase mUserDb = null;
		String tableName = "";

		// コモンDBオープン
		commonSqlHelper = MailDatabase.getCommonDatabase();
		if (null == commonSqlHelper) {
			Logger.error("updateSingleMessage : common db access error");
			return false;
		}

		userSqlHelper = MailDatabase.getDatabase(accountId);
		if (null == userSqlHelper) {
			Logger.error("updateSingleMessage : user db access error");
			return false;
		}

		// The receive protocol is fetched because MailStore.getTableName picks the message table
		// from protocol and messageType; a missing account or receive server returns false before
		// any transaction starts.
		Account acc = AccountDatabase.getAccountInfoById(accountId);
		int protocol = -1;
		if (acc != null && acc.receiveServer != null) {
			protocol = acc.receiveServer.protocol;
		} else {
			Logger.error("updateSingleMessage : account info access error");
			return false;
		}

		// trueの場合finallyでロールバックしない
		boolean committed = false;
		try {
			mCommonDb = commonSqlHelper.getWritableDatabase();
			mUserDb = userSqlHelper.getWritableDatabase();
			commonSqlHelper.beginImmediateTransaction(mCommonDb);
			userSqlHelper.beginImmediateTransaction(mUserDb);
			tableName = MailStore.getTableName(protocol, messageType);
			// ----------------------------------
			// 統合テーブル名

			String mDustTableAll = "integrate_recv_messages";
			String mesMsgType = null;

			// messageType 0 matches integrated rows with message_type 0 or 4, and type 1 matches
			// message_type 1. Types 2 and 4 select their own integrated tables with no type
			// filter.
			switch (messageType) {
				case 0:
					mesMsgType = " ( message_type=0 or message_type=4 ) ";
					break;
				case 1:
					mesMsgType = " message_type=1";
					break;
				case 2:
					mDustTableAll = "integrate_nosend_messages";
					mesMsgType = null;
					break;
				case 4:
					mDustTableAll = "integrate_dust_messages";
					mesMsgType = null;
					break;
				default:
					mDustTableAll = null;
					mesMsgType = null;
					break;
			}

			StringBuffer sql = new StringBuffer();
			// 統合テーブルの更新
			sql.append("UPDATE ").append(mDustTableAll).append(" set ")
			.append(colName).append(" = ").append(colValue)
			.append(" WHERE account_id = ").append(accountId)
			.append(" AND message_id = ").append(messageId);

			// メッセージ種別の条件を付加
			if (mesMsgType != null && !mesMsgType.isEmpty()) {
				sql.append(" AND ").append(mesMsgType);
			}

			// The common database is updated first and the user database second; neither commits
			// until both statements have run.
			mCommonDb.execSQL(sql.toString());

			sql.setLength(0);
			// フォルダごとテーブルの更新
			sql.append("UPDATE ").append(tableName).append(" set ")
			.append(colName).append(" = ").append(colValue)
			.append(" WHERE message_id = ").append(messageId);
			mUserDb.execSQL(sql.toString());
			//コミット
			commonSqlHelper.commit(mCommonDb);
			userSqlHelper.commit(mUserDb);
			// committed is set only after both commits return, so finally rolls back whenever
			// either commit or any earlier step throws.
			committed = true;
		} catch (Exception e) {
			// Every exception, not only SQL ones, is wrapped in the checked DatabaseException.
			throw new DatabaseException(e);
		} finally {
			//ロールバックがいずれのExceptionでも行われるようfinally
			if (!committed) {
				if (null != userSqlHelper) {
					userSqlHelper.rollback(mUserDb);
				}
				if (null != commonSqlHelper) {
					commonSqlHelper.rollback(mCommonDb);
				}
			}
		}
		return true;
	}

	// 検査例外を宣言なしで送出する
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased, so the original throwable is thrown as is without
		// Java's checked-exception rule requiring a throws clause. The RuntimeException return
		// type lets callers write throw rethrow(...) so the statement ends the path.
		throw (T) thrown;
	}
}
