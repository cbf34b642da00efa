package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import common.util.debug.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Summary;
import java.util.ArrayList;
import java.util.Date;

public class MessageStore {

	private Context context;

	/**
	* 指定日付を条件にメッセージを削除する。
	* @param context コンテキスト
	* @param accountId アカウントID
	* @param date 基準日付
	* @param flag 削除処理に渡すフラグ
	* @return 処理結果<br>true:成功、false:失敗
	* @throws DatabaseException DBアクセスエラー
	*/
	public boolean deleteMessageByDate(Context context, long accountId, Date date, boolean flag) throws DatabaseException{
		boolean ret = false;
		MailDatabaseHelper userHelper = null;
		SQLiteDatabase userDb = null;
		MailDatabaseHelper commonHelper = null;
		SQLiteDatabase commonDb = null;
		try {
			//ユーザーデータベースオープン
			userHelper = MailDatabase.getDatabase(accountId);
			if( userHelper == null ){
				Logger.error("deleteMessageByDate : user db access error");
				return false;
			}
			userDb = userHelper.getWritableDatabase();
			//共通データベースオープン
			commonHelper = MailDatabase.getCommonDatabase();
			if( commonHelper == null ){
				Logger.error("deleteMessageByDate: common db access error");
				return false;
			}
			commonDb = commonHelper.getWritableDatabase();
			// The common transaction opens before the user one, and commits go in the same order.
			// If ret is still false, the finally block rolls back both.
			commonHelper.beginTransaction(commonDb);
			userHelper.beginTransaction(userDb);
			// The same date and flag are passed through unchanged. This method adds only the
			// transaction handling around the call.
			MessageDeleter.deleteByDate(context, commonDb, userDb, accountId, "dust_messages_for_imap", true, date, flag);
			commonHelper.commitTransaction(commonDb);
			userHelper.commitTransaction(userDb);
			ret = true;
		}catch(DatabaseException de){
			Logger.error("deleteMessageByDate : " + de);
			throw de;
		} finally {
			//成功しなかった場合はロールバック
			if( !ret ){
				if( userHelper != null )userHelper.rollbackTransaction(userDb);
				if( commonHelper != null )commonHelper.rollbackTransaction(commonDb);
			}
		}
		return ret;
	}

	/**
	* Serverから受けた、検索結果(Uid)を登録する。
	* @param accountId アカウントID
	* @param folderId フォルダID
	* @param uids 検索結果(ServerのUid)文字列リスト
	* @return 処理結果<br>true:成功、false:失敗
	*/
	public boolean setServerSearchResultUid(long accountId, long folderId, String[] uids){
		boolean ret = false;
		MailDatabaseHelper helper = null;
		SQLiteDatabase db = null;
		//ユーザーデータベースオープン
		try {
			helper = MailDatabase.getDatabase(accountId);
			if( helper == null ){
				return ret;
			}
			db = helper.getWritableDatabase();
		
			helper.beginTransaction(db);
			setServerSearchResultUidImpl(db, folderId, uids);
			helper.commitTransaction(db);
			ret = true;
    	}catch(DatabaseException de){
    		if( helper != null )helper.rollbackTransaction(db);
    	}
		return ret;
	}
	
	/**
	* Serverから受けた、検索結果(Uid)を登録する。
	* @param db 書き込みDBインスタンス
	* @param folderId フォルダID
	* @param uids 検索結果(ServerのUid)文字列リスト
	*/
	private void setServerSearchResultUidImpl(SQLiteDatabase db, long folderId, String[] uids){
		//条件設定
		ContentValues values = new ContentValues();
		long rowId;
		//Uidの数分レコードを登録
		for (int i=0, len=uids.length; i<len; i++) {
			// One ContentValues object is reused for every insert, so it is cleared first to drop
			// the previous row's values.
			values.clear();
			//Valueをセット
			values.put("folder_id", folderId);
			values.put("uid", uids[i]);
			// Both columns start at -1. reference_message_id -1 means no stored message is linked
			// yet. search_get is set to 1 only in updateServerSearchMessageImpl, and
			// resetServerSearchResults selects rows by search_get = 1.
			values.put("reference_message_id", -1);
			values.put("search_get", -1);
			//検索結果テーブルにレコード追加
			rowId = db.insertOrThrow("server_search_messages", null, values);
			if(rowId == -1){//レコード作成失敗
				Logger.error("setServerSearchResultUidImpl : insert error");
				return;
			}
		}
	}

	/**
	* 指定のレンジの、まだServerからMessage本体がGetできていないMessageのUidリストをサマリーリストで返す。<br>
	* 同時にStoreにMessageが存在する場合、referenceIdを付与する。 
	* @param accountId アカウントID
	* @param startIndex 開始インデックス
	* @param length 件数
	* @return メッセージリスト
	* @see com.belnonex.mobile_phone.fmail.middle.core.db.model.Summary
	*/
	public Summary[] getNotAcquiredMessageUids(long accountId,int startIndex,int length){
		Summary[] serverUids = querySearchResults(accountId, startIndex, length, null);
		Summary[] uids = null;
		MailDatabaseHelper helper = null;
		SQLiteDatabase db = null;
		// querySearchResults returns null on a database error and also when no rows match, so an
		// empty search table yields null here, not an empty array.
		if( serverUids == null )return uids;
		ArrayList<Summary> workUids = new ArrayList<Summary>();
		
		try{
			//ユーザーデータベースオープン
			helper = MailDatabase.getDatabase(accountId);
			if( helper == null ){
				return uids;
			}
			db = helper.getWritableDatabase();
			helper.beginTransaction( db );
			MessageRecord messageRecord;
			for(int i=0,len=serverUids.length; i<len; i++){
				//UIDから、Messageがあるかを取得する
				messageRecord = getMessageHeaderByUid(serverUids[i].accountId, serverUids[i].folderId, serverUids[i].uid);
				// A stored record with status 3 is handled like a missing record, so its UID stays
				// in the list still to be fetched.
				if( messageRecord == null || messageRecord.status == 3 ){
					workUids.add(serverUids[i]);
				} else {
					//UpdateでreferenceIDを入れる。
					ContentValues values = new ContentValues();
					values.put("reference_message_id",messageRecord.messageId);
					// This links the search row to the stored message, so the row no longer counts
					// as not acquired.
					int ret = db.update("server_search_messages", values, "message_id = "+serverUids[i].messageId, null );
					if( ret == -1 ){//レコード更新失敗
						Logger.error("getNotAcquiredMessageUids : update error");
						return uids;
					}
				}
			}
			helper.commitTransaction(db);
			
		}catch( Exception e ){
			Logger.error("getNotAcquiredMessageUids Exception : "+e);
			if( helper != null ) helper.rollbackTransaction(db);
		}
		// This runs after a caught exception too, so the caller gets the UIDs collected before the
		// failure.
		uids = workUids.toArray(new Summary[0]);
		return uids;
	}
	
	/**
	* 指定のレンジのServer検索の結果を取得する。
	* @param accountId アカウントID
	* @param startIndex 開始インデックス
	* @param length 件数
	* @param whereCause Where条件スーブ句
	* @return メッセージリスト
	* @see com.belnonex.mobile_phone.fmail.middle.core.db.model.Summary
	*/
	private Summary[] querySearchResults(long accountId,int startIndex,int length,String whereCause){
		
		SQLiteOpenHelper helper = null;
		SQLiteDatabase db = null;
		StringBuffer sb = null;
		Cursor c = null;
		Summary[] uids = null;
		
		try{
			//ユーザーデータベースオープン
			helper = MailDatabase.getDatabase(accountId);
			if( helper == null ){
				return uids;
			}
			db = helper.getReadableDatabase();
			sb = new StringBuffer();
			sb.append("SELECT message_id,reference_message_id,folder_id,uid FROM ");
			sb.append("server_search_messages");
			if( whereCause != null ){
				sb.append(" WHERE ");
				sb.append(whereCause);
			}
			sb.append(" LIMIT ").append(length);
			// startIndex is 1-based, so it is shifted down for OFFSET. For example, startIndex 1
			// with length 2000 reads rows 0 to 1999.
			sb.append(" OFFSET ").append(startIndex-1);
			
			c = db.rawQuery(sb.toString(), null);
			if( c == null )return uids;
			if( c.moveToFirst() ){
				// The array is sized from the cursor's count, which the LIMIT keeps at or below
				// length.
				uids = new Summary[ c.getCount() ];
				int i = 0;
				do {
					uids[i] = new Summary();
					uids[i].accountId = accountId;	 	//AccountID
					uids[i].messageId = c.getLong(0);	//MessageID
					uids[i].referenceId = c.getLong(1);	//ReferenceID
					uids[i].folderId = c.getLong(2);	//FolderID
					uids[i].uid = c.getString(3);	//UID
					i++;
				} while (c.moveToNext());
			}
		}catch(SQLException e){
			Logger.error("getServerSearchResultUid SQLException : "+e);
			return null;
		} finally {
			if(c != null )c.close();
		}
		return uids;
	}

	/**
	* サーチ中にサーバよりメッセージを取得した際の追加処理
	* 検索結果テーブルに格納されている情報を元に、取得したメッセージのステータス、ID等を更新する。
	*
	* @param accountId アカウントID
	* @param messageId 既に取得しているメッセージのID
	* @param folderValue 新規フォルダースナップショット
	* @return 処理結果<br>true:成功、false:失敗
	*/
	public boolean updateServerSearchMessage(
		long accountId,
		long messageId,
		FolderSnapshot folderValue){

		MailDatabaseHelper helper = null;
		boolean ret = false;
		SQLiteDatabase db = null;

		try {
			// The folder's index is needed for addMessages below, so a snapshot without a folder
			// is refused before anything is written.
			if(folderValue.folder == null){
				Logger.error("updateServerSearchMessage folderValue is null");
				return false;
			}

			// Exactly one snapshot is passed, so messageIds[0] is the ID of the newly stored
			// message.
			long[] messageIds = addMessages(
				accountId,
				new FolderSnapshot[]{folderValue},
				folderValue.folder.index,
				false,
				true);

			if(messageIds == null || messageIds.length <= 0){
				Logger.error("updateServerSearchMessage folderValue is null");
				return false;
			}

			helper = MailDatabase.getDatabase(accountId);
			if( helper == null ){
				return false;
			}

			db = helper.getWritableDatabase();
			helper.beginTransaction(db);
			boolean result = updateServerSearchMessageImpl(messageId, messageIds[0], db);
			helper.commitTransaction(db);
			// The transaction commits even when the update result is false. ret then carries that
			// result back to the caller.
			ret = result;

		}catch( DatabaseException de){
			if(helper != null) helper.rollbackTransaction(db);
		}
		return ret;

	}

	/**
	* サーチ中にサーバよりメッセージを取得した際の追加処理の本体
	*
	* @param messageId 既に取得しているメッセージのID
	* @param newMessageId 新たに取得したメッセージのID
	* @param db Sqliteデータベース
	* @return 処理結果<br>true:成功、false:失敗
	*/
	private boolean updateServerSearchMessageImpl(
		long messageId,
		long newMessageId,
		SQLiteDatabase db){

		//条件設定
		ContentValues values = new ContentValues();

		//Valueをセット
		values.put("reference_message_id", newMessageId);
		values.put("search_get", 1);
		//レコード更新
		int ret = db.update("server_search_messages", values, "message_id = " + messageId, null );
		if( ret == -1 ){//レコード更新失敗
			Logger.error("updateServerSearchMessageImpl : update error");
			return false;
		}
		return true;
	}

	/**
	* Serverから取得した参照メッセージを削除する
	*
	* @param accountId アカウントID
	* @return 処理結果<br>true:成功、false:失敗
	*/
	public boolean resetServerSearchResults(long accountId){

		//本体の取得済みメッセージを全て削除
		Summary[] uids = querySearchResults(accountId, 1, 2000, "search_get = 1");

		// Only the first 2000 rows with search_get = 1 are read. Each row's referenced stored
		// message is deleted before the search table is emptied.
		if(uids != null){
			try{
				for (int i = 0; i < uids.length; i++) {
					deleteMessagesById(accountId, uids[i].folderId, new long[]{uids[i].referenceId}, true);
				}
			}catch(DatabaseException e){
				Logger.error("resetServerSearchResultMessage() delete Error : " + e);
				// A delete failure returns before the table is cleared, so the search rows stay in
				// place.
				return false;
			}
		}

		MailDatabaseHelper helper = null;
		SQLiteDatabase db = null;
		//ユーザーデータベースオープン
		helper = MailDatabase.getDatabase(accountId);
		if( helper == null ){
			return false;
		}
		db = helper.getWritableDatabase();
		helper.beginTransaction(db);//トランザクション開始
		//全データ削除
		db.delete("server_search_messages",null, null);
		helper.commitTransaction(db);
		return true;
	}

}
