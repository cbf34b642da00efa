/*
 * Creates and upgrades the SQLite schemas of a mail client, and makes threads take turns at
 * explicit write transactions. The database name given to the constructor decides which branch
 * onCreate and onUpgrade take. The common database gets account, server, filter, folder and
 * merged-message tables, plus seeded default folders and one filter. The option database gets
 * history, signature, template, icon and search tables, and the consistency database gets one
 * messages table. createPopTables and createImapTables build per-account tables, and
 * beginImmediateTransaction, commit and rollback share one CountDownLatch, so every begin must be
 * matched by one commit or rollback before the next begin on this helper proceeds.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import app.common.util.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

/**
 * データベースアクセスを行う下位レイヤ.<br>
 * データベースアクセススレッド毎のトランザクション状態一貫を担う.
 */
public class MailDatabaseHelper extends SQLiteOpenHelper {

  /**
   * Name passed to the constructor. onCreate and onUpgrade call equals on it against
   * MailDatabase's names, so a helper built with a null name would throw there rather than fall
   * through.
   */
  private String dbName = null;

  /**
   * Kept for onUpgrade, which builds a FilterDatabase with it before calling deleteView for each
   * stored filter.
   */
  private Context context;

  /**
   * Gate for explicit transactions. It starts at count zero, so the first awaitLatch passes at
   * once. awaitLatch then swaps in a fresh latch of count one, and commit or rollback counts that
   * one down, letting the next waiter in. The field is replaced rather than reset, so countDown
   * acts on whichever latch is current.
   */
  private CountDownLatch latch = new CountDownLatch(0);

  /**
   * Monitor held by awaitLatch for the whole wait. Threads waiting to begin a transaction queue on
   * it one at a time, and only the thread holding it can install the next latch.
   */
  final Object lock = new Object();

  /**
   * コンストラクタ.
   *
   * @param context
   *          {@link Context}
   * @param name
   *          DATABASE名
   * @param factory
   *          {@link SQLiteDatabase.CursorFactory}
   * @param version
   *          DB Version
   */
  public MailDatabaseHelper(final Context context, final String name,
      final SQLiteDatabase.CursorFactory factory, final int version) {
    // The superclass stores name, factory and version and opens the file lazily. onCreate or
    // onUpgrade therefore run on the first getReadableDatabase or getWritableDatabase call, not
    // during construction.
    super(context, name, factory, version);
    // onCreate and onUpgrade branch on this copy of the name.
    this.dbName = name;
    this.context = context;
  }

  /**
   * ロック取得.<br>
   * ロックが解除されるまで待機し、ロックを取得する.
   */
  private void awaitLatch() {

    // The wait happens inside the synchronized block, so a second caller cannot see the open latch
    // until the first has replaced it. Without the lock, two threads could both pass the same
    // zero-count latch and both start a transaction.
    synchronized (this.lock) {

      try {

        // Blocks until the previous transaction's commit or rollback counts the latch down. If
        // that call never comes, every later caller waits here for good.
        this.latch.await();

      } catch (final InterruptedException e) {
        // スレッドがinterruptされた場合。
        Logger.warn("DatabaseAccess.await() InterruptedException");
      }

      // Reached after a normal wait and also after an interrupt, so an interrupted thread still
      // proceeds and claims the gate. The new latch stays closed until this caller's commit or
      // rollback.
      this.latch = new CountDownLatch(1);
    }
  }

  /*
   * (非 Javadoc)
   *
   * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
   * .SQLiteDatabase)
   */
  @Override
  public void onCreate(final SQLiteDatabase db) {

    // SQLiteOpenHelper calls onCreate only for a file with no stored version, and it runs inside
    // the helper's own transaction, so the begin and end pairs below nest in it. A rethrown
    // SQLException makes the open fail, and the version is then not recorded. A name matching none
    // of the three compared here creates nothing.
    if (this.dbName.equals(MailDatabase.sBotdbName)) {

      // 共通DBの初期化
      this.createCommonTables(db);

      /** フォルダのデフォルト値登録 */
      db.beginTransaction();

      try {

        // Each default folder's id, name, number and kind become one folders row. The folders
        // table is created just before by createCommonTables and declares folder_id as a plain
        // column, so these ids are taken as given.
        final Folder[] folders = MailStore.getDefaultFolders();
        final ContentValues contentValues = new ContentValues();

        for (final Folder folder : folders) {

          // One ContentValues object is reused across the loop. Clearing it keeps each row to
          // exactly the five keys put below.
          contentValues.clear();

          // The id is boxed into a Long and the number and kind into Integers, because
          // ContentValues stores objects.
          contentValues.put("folder_id", Long.valueOf(folder.id));
          contentValues.put("name", folder.name);
          // Every default folder gets icon -1. The Folder objects are not consulted for the icon.
          contentValues.put("icon", Integer.valueOf(-1));
          contentValues.put("set_number", Integer.valueOf(folder.number));
          contentValues.put("folder_type", Integer.valueOf(folder.kind));

          // insert returns -1 for a rejected row instead of throwing. A refused folder is
          // therefore skipped silently and the remaining folders still commit.
          db.insert("folders", null, contentValues);
        }

        // Marks the folder inserts for commit. endTransaction in finally then commits, or rolls
        // back if an exception skipped this line.
        db.setTransactionSuccessful();

      } catch (final SQLException e) {
        // Logs and rethrows, so a failed folder seed aborts onCreate before the filter seed runs
        // and the open fails.
        Logger.error("canInitCommonDb : SQLException -->" + e);
        throw e;//ねっとワークエラーではなくDBエラー
      } finally {
        // endTransaction commits only if setTransactionSuccessful ran. Because this transaction is
        // nested in the helper's open transaction, an inner rollback also marks the outer one for
        // rollback.
        db.endTransaction();
      }

      /** フィルタリングマスタ初期値登録 */
      db.beginTransaction();

      try {

        // Seeds one filter row and its single condition in one transaction, so neither is stored
        // without the other.
        final StringBuffer sbSql = new StringBuffer();

        sbSql.append("INSERT INTO filters (");
        sbSql.append("filter_name, filter_number, account_id,open_state, ");
        sbSql.append("reference_state, secret_state, auto_not_display_flag, ");
        sbSql.append("expiration_date, auto_delete_flag, mail_arrive_notify, ");
        sbSql.append("add_message_display_flag, icon_id, color");
        sbSql.append(") VALUES ");
        sbSql.append("(?,?,?,?,?,?,?,?,?,?,?,?,?)");

        final String strSql = sbSql.toString();

        // Thirteen placeholders match the thirteen listed columns in order: bind index 1 is
        // filter_name and index 13 is color.
        SQLiteStatement sqlStatement = db.compileStatement(strSql);

        sqlStatement.bindString(1, "未分類");
        // Several values are bound as strings, such as "4" for filter_number. The columns are
        // declared INTEGER, so SQLite's type affinity stores well-formed numeric text like this as
        // an integer.
        sqlStatement.bindString(2, String.valueOf(4));
        // account_id is -1, a value AUTOINCREMENT never assigns in accounts, whose ids start at 1.
        sqlStatement.bindLong(3, -1L);
        // open_state is the only state column bound as a long. The state columns that follow are
        // bound as text.
        sqlStatement.bindLong(4, 1L);
        sqlStatement.bindString(5, "0");
        sqlStatement.bindString(6, "0");
        sqlStatement.bindString(7, "0");
        sqlStatement.bindString(8, "0");
        sqlStatement.bindString(9, "0");
        // Among bind indexes 5 to 11, only mail_arrive_notify is seeded as "1". reference_state,
        // secret_state, auto_not_display_flag, expiration_date, auto_delete_flag and
        // add_message_display_flag are all "0".
        sqlStatement.bindString(10, "1");
        sqlStatement.bindString(11, "0");
        sqlStatement.bindLong(12, -1L);
        // icon_id and color are both -1: the icon as a long and the color as the string "-1",
        // which INTEGER affinity also stores as the number -1.
        sqlStatement.bindString(13, "-1");

        // executeInsert returns the new row's rowid. For filters that is filter_id, because that
        // column is declared INTEGER PRIMARY KEY and so aliases the rowid. The value becomes the
        // condition row's filter_id below.
        final long filter_id = sqlStatement.executeInsert();

        // Empties the buffer and reuses it for the condition insert. A fresh statement is compiled
        // from the new SQL, since the first one is bound to the filters insert.
        sbSql.setLength(0);
        sbSql.append("INSERT INTO filter_condition (");
        sbSql.append("filter_id, set_number, filter_kind, condition_address, ");
        sbSql.append("condition_string, condition_kind_flag, logic_kind, ");
        sbSql.append("reference_filter_id");
        sbSql.append(") VALUES ");
        sbSql.append("(?,?,?,?,?,?,?,?)");
        sqlStatement = db.compileStatement(sbSql.toString());

        // Ties the condition to the filter just inserted. filter_id, set_number and filter_kind
        // are NOT NULL in filter_condition, and all three are bound here.
        sqlStatement.bindLong(1, filter_id);
        sqlStatement.bindString(2, "0");
        sqlStatement.bindString(3, String
            .valueOf(29));
        // condition_address and condition_string are left NULL, which their columns allow.
        sqlStatement.bindNull(4);
        sqlStatement.bindNull(5);
        // condition_kind_flag, logic_kind and reference_filter_id are bound as "1", "1" and "-1",
        // and column affinity stores them as integers.
        sqlStatement.bindString(6, "1");
        sqlStatement.bindString(7, "1");
        sqlStatement.bindString(8, "-1");

        sqlStatement.executeInsert();

        // Reached only when both inserts succeed, so a failure in the condition insert also rolls
        // back the filter row.
        db.setTransactionSuccessful();

      } catch (final SQLException e) {
        // Logged and rethrown like the folder seed. The open fails and no version is stored, so
        // onCreate runs again on the next open.
        Logger.error("insertInitFilter : SQLException -->" + e);
        throw e;//ねっとワークエラーではなくDBエラー
      } finally {
        db.endTransaction();
      }
    } else if (this.dbName.equals(MailDatabase.sOptdbName)) {

      // オプションDBの初期化
      db.beginTransaction();

      // Creates all seven option tables in one transaction. An SQLException in any statement rolls
      // back the tables already created and is rethrown.
      try {

        final StringBuffer sbSql = new StringBuffer();

        // IF NOT EXISTS leaves an existing table untouched, columns included. Changing a
        // definition here does not alter a database that already has the table; only onUpgrade can
        // do that.
        sbSql.append("CREATE TABLE IF NOT EXISTS send_history ( ");
        sbSql.append("send_history_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("send_date INTEGER NOT NULL,");
        sbSql.append("address TEXT NOT NULL,");
        sbSql.append("account_id INTEGER NOT NULL,");
        sbSql.append("address_view TEXT NOT NULL,");
        // send_history and recv_history default ex_integer to 0. The other option tables leave it
        // NULL when it is omitted.
        sbSql.append("ex_integer INTEGER DEFAULT 0,");
        sbSql.append("ex_string TEXT");
        sbSql.append(")");

        // Sendhistoryテーブル 生成.
        db.execSQL(sbSql.toString());

        // setLength(0) empties the shared buffer. Without it, the next CREATE would be appended to
        // the previous statement and execSQL would fail to parse the result.
        sbSql.setLength(0);

        sbSql.append("CREATE TABLE IF NOT EXISTS signature ( ");
        sbSql.append("signature_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("text TEXT NOT NULL,");
        sbSql.append("account_id INTEGER NOT NULL,");
        sbSql.append("ex_integer INTEGER,");
        sbSql.append("ex_string TEXT");
        sbSql.append(")");

        // Signatureテーブル 生成.
        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        sbSql.append("CREATE TABLE IF NOT EXISTS signature_images ( ");
        // signature_images has no primary key, and its signature_id may be NULL. Rows relate to
        // signature only through matching values, with no foreign key declared.
        sbSql.append("signature_id INTEGER,");
        sbSql.append("file_path TEXT NOT NULL,");
        sbSql.append("ex_integer INTEGER,");
        sbSql.append("ex_string TEXT,");
        sbSql.append("view_name TEXT NOT NULL");
        sbSql.append(")");

        // Signatueimagesテーブル 生成.
        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        sbSql.append("CREATE TABLE IF NOT EXISTS recv_history ( ");
        sbSql.append("recv_history_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("recv_date INTEGER NOT NULL,");
        sbSql.append("address TEXT NOT NULL,");
        sbSql.append("account_id INTEGER NOT NULL,");
        sbSql.append("address_view TEXT NOT NULL,");
        sbSql.append("ex_integer INTEGER DEFAULT 0,");
        sbSql.append("ex_string TEXT");
        sbSql.append(")");

        // Recvhistoryテーブル 生成.
        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // Every templates column except the id and the two ex_ columns is NOT NULL, so an insert
        // must supply name, path, text and image_path.
        sbSql.append("CREATE TABLE IF NOT EXISTS templates ( ");
        sbSql.append("template_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("name TEXT NOT NULL,");
        sbSql.append("path TEXT NOT NULL,");
        sbSql.append("text TEXT NOT NULL,");
        sbSql.append("image_path TEXT  NOT NULL,");
        sbSql.append("ex_integer INTEGER,");
        sbSql.append("ex_string TEXT");
        sbSql.append(")");

        // Templateテーブル 生成.
        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // folder_icons is the table updateFolderIcons rewrites. It matches folder_icon_id against
        // accounts.icon_id from the common database.
        sbSql.append("CREATE TABLE IF NOT EXISTS folder_icons ( ");
        sbSql.append("folder_icon_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("name TEXT NOT NULL,");
        sbSql.append("path TEXT NOT NULL,");
        sbSql.append("ex_integer INTEGER,");
        sbSql.append("ex_string TEXT");
        sbSql.append(")");

        // フォルダアイコンテーブル 生成.
        db.execSQL(sbSql.toString());
        sbSql.setLength(0);

        // 検索履歴テーブルの生成
        sbSql.append("CREATE TABLE IF NOT EXISTS search_history ( ");
        // Apart from the id, every search_history column is nullable, so a row may hold a keyword
        // with no folder or the reverse.
        sbSql.append("search_history_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("search_key_word TEXT,");
        sbSql.append("folder_id INTEGER,");
        sbSql.append("folder_type INTEGER,");
        sbSql.append("ex_integer INTEGER,");
        sbSql.append("ex_string TEXT");
        sbSql.append(")");
        // 検索履歴テーブル 生成.
        db.execSQL(sbSql.toString());

        // Commits all seven CREATE statements together.
        db.setTransactionSuccessful();

      } catch (final SQLException e) {
        // The same log text as in the consistency branch below, so the message alone does not tell
        // the two databases apart.
        Logger.error("canInitOptionDb : SQLException -->" + e);
        throw e;//ねっとワークエラーではなくDBエラー
      } finally {
        db.endTransaction();
      }
    } else if (this.dbName.equals(MailDatabase.sCncdbName)) {

      // 整合性確保用DB
      db.beginTransaction();

      // The consistency database holds a single table created in its own transaction. Errors are
      // logged and rethrown as in the other branches.
      try {

        final StringBuffer sbSql = new StringBuffer();

        sbSql.setLength(0);
        // messages declares no primary key. Rows are told apart only by SQLite's implicit rowid,
        // duplicate rows are accepted, and every column is NOT NULL.
        sbSql.append("CREATE TABLE IF NOT EXISTS messages ( ");
        sbSql.append("account_id INTEGER NOT NULL,");
        sbSql.append("folder_id INTEGER NOT NULL,");
        sbSql.append("new_folder_id INTEGER NOT NULL,");
        sbSql.append("message_id INTEGER NOT NULL,");
        sbSql.append("new_message_id INTEGER NOT NULL,");
        sbSql.append("operation_id INTEGER NOT NULL");
        sbSql.append(")");

        // 整合性テーブル 生成.
        db.execSQL(sbSql.toString());

        db.setTransactionSuccessful();

      } catch (final SQLException e) {
        Logger.error("canInitOptionDb : SQLException -->" + e);
        throw e;
        //ねっとワークエラーではなくDBエラー
      } finally {
        db.endTransaction();
      }
    }
  }

  /*
   * (非 Javadoc)
   *
   * @see
   * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
   * .SQLiteDatabase, int, int)
   */
  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
      final int newVersion) {
      // One buffer serves every SQL string below and is emptied before each use. The blocks test
      // oldVersion only against fixed bounds, so they add up. Upgrading the common database from 5
      // to 6 or later runs the copy, the address migration, the index and the icon update in that
      // order. From 9, only the icon update runs.
      StringBuffer sbSql = new StringBuffer();
    if (this.dbName.equals(MailDatabase.sBotdbName)) {

      // Only this block also checks newVersion. It folds integrate_send_messages into
      // integrate_recv_messages, then drops the old table.
      if (oldVersion <= 5 && newVersion >= 6){
        // Declared outside the try so that finally can close it if an exception leaves it open.
        Cursor rs = null;
        try {
          sbSql.setLength(0);
          // The INSERT and SELECT column lists must match in count and order. integrate_id is left
          // out, so each copied row gets a fresh id. The mark_flag, secret_state and
          // new_arrived_flag columns are left out as well, so copied rows hold NULL there.
          sbSql.append("INSERT INTO integrate_recv_messages(") ;
          sbSql.append("account_id, message_id, message_type, protocol, ") ;
          sbSql.append("from_address, to_address, cc_address, bcc_address, replyto_address, ") ;
          sbSql.append("from_address_view, to_address_view, cc_address_view, bcc_address_view, replyto_address_view,") ;
          sbSql.append("subject, body_disp_outline, search_body, message_date, ") ;
          sbSql.append("protection_state, read_state, replay_state, forward_state, ") ;
          sbSql.append("size, content_type, attached_file, open_state, folder_id, ") ;
          sbSql.append("top_messageid, thread_data, thread_level, messageid, reference, uid, ") ;
          sbSql.append("favorite, get_state, all_messages_flag, before_folder_id, blank_uids, normal_attached_file, ") ;
          sbSql.append("ex_integer, ex_string ") ;
          sbSql.append(") SELECT ") ;
          sbSql.append("account_id, message_id, message_type, protocol, ") ;
          sbSql.append("from_address, to_address, cc_address, bcc_address, replyto_address, ") ;
          sbSql.append("from_address_view, to_address_view, cc_address_view, bcc_address_view, replyto_address_view,") ;
          sbSql.append("subject, body_disp_outline, search_body, message_date, ") ;
          sbSql.append("protection_state, read_state, replay_state, forward_state, ") ;
          sbSql.append("size, content_type, attached_file, open_state, folder_id, ") ;
          sbSql.append("top_messageid, thread_data, thread_level, messageid, reference, uid, ") ;
          sbSql.append("favorite, get_state, all_messages_flag, before_folder_id, blank_uids, normal_attached_file, ") ;
          sbSql.append("ex_integer, ex_string ") ;
          sbSql.append("FROM integrate_send_messages");
          // The copy runs before the DROP below. Reversing the two would lose every row of the old
          // table.
          db.execSQL(sbSql.toString());
          sbSql.setLength(0);
          // Every filter id is read, and each one is passed to FilterDatabase.deleteView on this
          // same db handle.
          sbSql.append("SELECT filter_id FROM filters");
          rs = db.rawQuery(sbSql.toString(),null);
          if(rs != null){
            // An empty filters table makes moveToFirst false, so no FilterDatabase is built and
            // deleteView is never called.
            if (rs.moveToFirst()) {
              final FilterDatabase fd_service = new FilterDatabase(context);
              do{
                fd_service.deleteView(db, rs.getInt(0));
              } while(rs.moveToNext());
            }
            // Closed and nulled here so the finally block does not close it a second time.
            rs.close();
            rs = null;
          }
          sbSql.setLength(0);
          // Reached only if the copy and every deleteView call succeeded. Any exception skips the
          // DROP and leaves both tables in place.
          sbSql.append("DROP TABLE integrate_send_messages") ;
          db.execSQL(sbSql.toString());
        } catch (Exception e) {
          // Catches every exception, not only SQLException, and just logs it. onUpgrade then
          // continues with the next version block.
          Logger.error("DATABASE UPGRADE ERROR : " + e);
        } finally {
          if(rs != null) {
            rs.close();
            rs = null;
          }
        } 
      }
      // Runs for versions up to 6, including a database that has just passed through the block
      // above. Each table has its own try, so a failure on one, such as a missing table, does not
      // stop the other two. These failures are not logged.
      if (oldVersion <= 6){
        try{
          this.migrateAddresses(db, "integrate_recv_messages");
        } catch (Exception e) {
        }
        try{
          this.migrateAddresses(db, "integrate_nosend_messages");
        } catch (Exception e) {
        }
        try{
          this.migrateAddresses(db, "integrate_dust_messages");
        } catch (Exception e) {
        }
      }

      // This block has no try, so an SQLException here propagates out of onUpgrade and the open
      // fails. The index name and columns match the one createCommonTables builds, and IF NOT
      // EXISTS makes this harmless on databases that already have it.
      if (oldVersion <= 8){
        sbSql.setLength(0);
        sbSql.append("CREATE INDEX IF NOT EXISTS idx_integrate_recv_messages_read_state");
        sbSql.append(" ON 'integrate_recv_messages' (read_state, message_type)");
        db.execSQL(sbSql.toString());
      }

      // updateFolderIcons writes to the option database, not to db. Its errors are logged here and
      // the upgrade goes on.
      if (oldVersion <= 10) {
        try {
          this.updateFolderIcons(db);
        } catch (Exception e) {
          Logger.error("DATABASE For FolderIcon UPGRADE ERROR : " + e);

        }
      }
    } else if (this.dbName.equals(MailDatabase.sOptdbName)) {
        // 新しい30件より古い送受信履歴を削除
        if (oldVersion <= 7){
          try{
              // The option branch starts a new buffer instead of reusing the empty one declared
              // above. The effect is the same, since both are empty at this point.
              sbSql = new StringBuffer();
              // The subquery picks every row ranked 31 or later by date, newest first, so only
              // the newest 30 rows stay in each table. With 50 rows, 20 go. With 200 rows, 170 go.
              sbSql.append("DELETE FROM send_history WHERE ");
              sbSql.append("send_history_id IN ");
              sbSql.append("(SELECT send_history_id FROM send_history ");
              // In SQLite, LIMIT -1 means no upper bound, so OFFSET 30 alone selects the rows to
              // drop. With 30 or fewer rows the subquery is empty and nothing is deleted.
              sbSql.append("ORDER BY send_date DESC LIMIT -1 OFFSET 30)");
              db.execSQL(sbSql.toString());

              sbSql.setLength(0);
              sbSql.append("DELETE FROM recv_history WHERE ");
              sbSql.append("recv_history_id IN ");
              sbSql.append("(SELECT recv_history_id FROM recv_history ");
              sbSql.append("ORDER BY recv_date DESC LIMIT -1 OFFSET 30)");
              // The recv trim runs only after the send trim succeeded. An exception in the first
              // DELETE skips the second.
              db.execSQL(sbSql.toString());
          } catch (Exception e){
              // Logged and swallowed. If only the recv DELETE failed, send_history stays trimmed
              // while recv_history keeps every row.
              Logger.error("DATABASE UPGRADE ERROR : " + e);
          }
        }
    } else {
      // Any database that is neither the common nor the option one lands here, the consistency
      // database included. migrateAllMessageTables tries all eight per-account message tables and
      // skips any it cannot process.
      if (oldVersion <= 6){
        try{
          this.migrateAllMessageTables(db);
        } catch (Exception e) {
          Logger.error("DATABASE UPGRADE ERROR : " + e);
        }
      }
    }
  }

  /**
   * 共通DBの作成.<br>
   * Create Table共通DB.
   *
   * @param db
   *          SQLiteDatabase
   * @throws SQLException
   *           SQLException
   */
  public void createCommonTables(final SQLiteDatabase db) {

    // 共通DB
    db.beginTransaction();

    // All common tables, their indexes and the trigger are created in one transaction, and the
    // first SQLException rolls every one of them back before being rethrown. onCreate calls this
    // before seeding folders and the filter, since those inserts need the folders, filters and
    // filter_condition tables to exist.
    try {

      final StringBuffer sbSql = new StringBuffer();

      // アカウントテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS accounts ( ");
      // account_name is UNIQUE NOT NULL, so a second account with an existing name is rejected.
      // icon_id is the value updateFolderIcons uses to look up folder_icons rows.
      sbSql.append("account_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("account_name TEXT UNIQUE NOT NULL,");
      sbSql.append("user_name TEXT NOT NULL,");
      sbSql.append("mail_address TEXT NOT NULL,");
      sbSql.append("recv_server_id INTEGER NOT NULL,");
      sbSql.append("send_server_id INTEGER NOT NULL,");
      sbSql.append("priority INTEGER NOT NULL,");
      sbSql.append("dbfile_name TEXT NOT NULL,");
      sbSql.append("order_number INTEGER NOT NULL,");
      sbSql.append("carrier_account INTEGER NOT NULL,");
      sbSql.append("new_arrival_exist_flag INTEGER NOT NULL,");
      sbSql.append("icon_id INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // サーバテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS servers ( ");
      // password, domain, imap_prefix, imap_idle and authentication may be NULL. Every other
      // server column must be supplied.
      sbSql.append("server_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("protocol INTEGER NOT NULL,");
      sbSql.append("server_name TEXT NOT NULL,");
      sbSql.append("portnum INTEGER NOT NULL,");
      sbSql.append("user_name TEXT NOT NULL,");
      sbSql.append("password TEXT,");
      sbSql.append("domain TEXT,");
      sbSql.append("login_flag INTEGER NOT NULL,");
      sbSql.append("imap_prefix TEXT,");
      sbSql.append("security INTEGER NOT NULL,");
      sbSql.append("imap_idle INTEGER,");
      sbSql.append("authentication INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // ソートルールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS sortrule ( ");
      sbSql.append("sortrule_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("folder_id INTEGER NOT NULL,");
      sbSql.append("account_id INTEGER NOT NULL,");
      sbSql.append("sortrule_condition TEXT,");
      sbSql.append("class INTEGER NOT NULL,");
      sbSql.append("folder_kind INTEGER NOT NULL,");
      sbSql.append("order_number INTEGER NOT NULL,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT,");
      // Two UNIQUE constraints apply. The same condition, class and folder kind cannot repeat, and
      // neither can the same account, folder and order_number. SQLite treats NULLs as distinct in
      // UNIQUE, so rows with a NULL sortrule_condition never clash on the first constraint.
      sbSql.append("UNIQUE (sortrule_condition, class, folder_kind),");
      sbSql.append("UNIQUE (account_id, folder_id, order_number)");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 受信メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS integrate_recv_messages ( ");
      // integrate_id is the table's own key. account_id and message_id are plain NOT NULL columns
      // with no uniqueness, so the same pair can appear more than once.
      sbSql.append("integrate_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("account_id INTEGER ASC NOT NULL,");
      sbSql.append("message_id INTEGER ASC NOT NULL,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("protocol INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("search_body TEXT,");
      sbSql.append("message_date INTEGER ASC NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("folder_id INTEGER NOT NULL,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      // uid is NOT NULL in every merged table, so a value must be supplied even where a protocol
      // has none.
      sbSql.append("uid TEXT NOT NULL,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("get_state INTEGER,");
      sbSql.append("all_messages_flag INTEGER NOT NULL,");
      sbSql.append("before_folder_id INTEGER NOT NULL,");
      sbSql.append("blank_uids TEXT,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      // new_arrived_flag exists in the received and trash merged tables but not in
      // integrate_nosend_messages.
      sbSql.append("new_arrived_flag INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 受信メールテーブルのmessage_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      // Each of the three merged tables gets indexes on message_date, message_id and
      // top_messageid. Only the received table also gets the read_state index.
      sbSql.append("idx_integrate_recv_messages_message_date");
      sbSql.append(" ON 'integrate_recv_messages' (message_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 受信メールテーブルのmessage_idインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_recv_messages_message_id");
      sbSql.append(" ON 'integrate_recv_messages' (message_id)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 受信メールテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_recv_messages_top_messageid");
      sbSql.append(" ON 'integrate_recv_messages' (top_messageid)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 受信メールテーブルのread_stateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_recv_messages_read_state");
      // A composite index with read_state first. Filters on read_state alone, or on read_state
      // with message_type, can use it; a filter on message_type alone cannot.
      sbSql.append(" ON 'integrate_recv_messages' (read_state, message_type)");
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 送信除外メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS ");
      // Same columns as integrate_recv_messages minus new_arrived_flag. Deleting a row here fires
      // the trigger created further down.
      sbSql.append("integrate_nosend_messages ( ");
      sbSql.append("integrate_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("account_id INTEGER ASC NOT NULL,");
      sbSql.append("message_id INTEGER ASC NOT NULL,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("protocol INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("search_body TEXT,");
      sbSql.append("message_date INTEGER ASC NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("folder_id INTEGER NOT NULL,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      sbSql.append("uid TEXT NOT NULL,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("get_state INTEGER,");
      sbSql.append("all_messages_flag INTEGER NOT NULL,");
      sbSql.append("before_folder_id INTEGER NOT NULL,");
      sbSql.append("blank_uids TEXT,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // 送信除外メールテーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 送信除外メールテーブルのmessage_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_nosend_messages_message_date");
      sbSql.append(" ON 'integrate_nosend_messages' (message_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 送信除外メールテーブルのmessage_idインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_nosend_messages_message_id");
      sbSql.append(" ON 'integrate_nosend_messages' (message_id)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 送信除外メールテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_nosend_messages_top_messageid");
      sbSql.append(" ON 'integrate_nosend_messages' (top_messageid)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // ゴミ箱メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS ");
      // Unlike the other two merged tables, folder_id and before_folder_id may be NULL,
      // thread_level is NOT NULL, and enter_date appears only here.
      sbSql.append("integrate_dust_messages ( ");
      sbSql.append("integrate_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("account_id INTEGER ASC NOT NULL,");
      sbSql.append("message_id INTEGER ASC NOT NULL,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("protocol INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("search_body TEXT,");
      sbSql.append("message_date INTEGER ASC NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("before_folder_id INTEGER,");
      sbSql.append("folder_id INTEGER,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER NOT NULL,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      sbSql.append("uid TEXT NOT NULL,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("get_state INTEGER,");
      sbSql.append("all_messages_flag INTEGER NOT NULL,");
      sbSql.append("blank_uids TEXT,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      sbSql.append("new_arrived_flag INTEGER,");
      sbSql.append("enter_date INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // ゴミ箱メールテーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // ゴミ箱メールテーブルのmessage_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_dust_messages_message_date");
      sbSql.append(" ON 'integrate_dust_messages' (message_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // ゴミ箱メールテーブルのmessage_idインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_dust_messages_message_id");
      sbSql.append(" ON 'integrate_dust_messages' (message_id)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // ゴミ箱メールテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_integrate_dust_messages_top_messageid");
      sbSql.append(" ON 'integrate_dust_messages' (top_messageid)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // Address Table 生成
      sbSql.append("CREATE TABLE IF NOT EXISTS address ( ");
      // real_address and name are both nullable, and nothing makes them unique, so the same
      // address can be stored more than once.
      sbSql.append("address_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("real_address TEXT,");
      sbSql.append("name TEXT,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // Address テーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // フィルタテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS filters ( ");
      // filter_id aliases the rowid, which is why onCreate can take it from executeInsert.
      // view_name is nullable, and the seeded row leaves it unset.
      sbSql.append("filter_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("filter_name TEXT NOT NULL,");
      sbSql.append("filter_number INTEGER NOT NULL,");
      sbSql.append("account_id INTEGER NOT NULL,");
      sbSql.append("view_name TEXT,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("reference_state INTEGER,");
      sbSql.append("secret_state INTEGER,");
      sbSql.append("auto_not_display_flag INTEGER,");
      sbSql.append("expiration_date INTEGER,");
      sbSql.append("auto_delete_flag INTEGER,");
      sbSql.append("mail_arrive_notify INTEGER,");
      sbSql.append("add_message_display_flag INTEGER,");
      sbSql.append("icon_id INTEGER,");
      sbSql.append("color INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // フィルターテーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 条件テーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS filter_condition ( ");
      // filter_condition has no primary key. A filter's conditions are found by filter_id and told
      // apart by set_number, with nothing enforcing that the pair is unique.
      sbSql.append("filter_id INTEGER NOT NULL,");
      sbSql.append("set_number INTEGER NOT NULL,");
      sbSql.append("filter_kind INTEGER NOT NULL,");
      sbSql.append("condition_address TEXT,");
      sbSql.append("condition_string TEXT,");
      sbSql.append("condition_kind_flag INTEGER,");
      sbSql.append("logic_kind INTEGER,");
      sbSql.append("reference_filter_id INTEGER ,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // フィルタ条件テーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // フォルダビュー テーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS folders ( ");
      // folder_id here is a plain INTEGER, not a key. onCreate supplies the ids itself, and
      // duplicate ids are not rejected.
      sbSql.append("folder_id INTEGER,");
      sbSql.append("name TEXT NOT NULL,");
      sbSql.append("icon INTEGER NOT NULL,");
      sbSql.append("set_number INTEGER NOT NULL,");
      sbSql.append("folder_type INTEGER NOT NULL,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // フォルダビューテーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // メール送信中フォルダ 管理用テーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS mail_detail (");
      // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a deleted
      // highest row. mail_account_id and mail_id default to -1 when omitted.
      sbSql.append("_id INTEGER PRIMARY KEY, ");
      sbSql.append("mail_account_id INTEGER DEFAULT -1, ");
      sbSql.append("mail_id INTEGER DEFAULT -1, ");
      sbSql.append("type INTEGER DEFAULT 0, ");
      sbSql.append("error_code INTEGER DEFAULT 0, ");
      sbSql.append("retry_time INTEGER DEFAULT 0, ");
      sbSql.append("delivery INTEGER DEFAULT -1, ");
      sbSql.append("reserved_time INTEGER DEFAULT -1)");
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // 送信除外メール削除時に対応するmail_detailを削除するトリガ
      sbSql.append("CREATE TRIGGER delete_mail_detail_on_delete_mail_no_send ");
      sbSql.append("AFTER DELETE ON integrate_nosend_messages ");
      sbSql.append("BEGIN ");
      sbSql.append("  DELETE FROM mail_detail ");
      sbSql.append("  WHERE ");
      sbSql.append("    type!=1 ");
      sbSql.append("    AND mail_id=old.message_id ");
      sbSql.append("    AND mail_account_id=old.account_id; ");
      sbSql.append("END;");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // スマートフォルダ反映抑止テーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS smartfolder_modify_privacy ( ");
      // Each smartfolder_ table has an AUTOINCREMENT id and NOT NULL payload columns. filter_id is
      // not declared as a foreign key, so removing a filter leaves these rows in place.
      sbSql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("filter_id INTEGER NOT NULL,");
      sbSql.append("secret_state INTEGER NOT NULL");
      sbSql.append(")");

      // スマートフォルダ反映抑止テーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // スマートフォルダ影響メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS smartfolder_influence_mail ( ");
      sbSql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_id INTEGER NOT NULL");
      sbSql.append(")");

      // スマートフォルダ影響メールテーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // スマートフォルダ条件変更テーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS ");
      sbSql.append("smartfolder_modify_condition ( ");

      sbSql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("filter_id INTEGER NOT NULL,");
      sbSql.append("filter_condition TEXT NOT NULL");
      sbSql.append(")");

      // スマートフォルダ条件変更テーブル 生成.
      db.execSQL(sbSql.toString());

      // Commits every table, index and the trigger together.
      db.setTransactionSuccessful();

    } catch (final SQLException e) {
      Logger.error("canInitCommonDb : SQLException -->" + e);
      throw e;//ねっとワークエラーではなくDBエラー
    } finally {
      db.endTransaction();
    }
  }

  /**
   * POPアカウント用DB Table作成.
   *
   * @param db
   *          SQLiteDatabase
   * @throws SQLException
   *           SQLException
   */
  public void createPopTables(final SQLiteDatabase db) {

    db.beginTransaction();

    // Builds one account's POP tables in a single transaction, and the first SQLException rolls
    // all of them back before being rethrown. onCreate does not call this; the caller chooses the
    // database it runs on.
    try {

      final StringBuffer sbSql = new StringBuffer();
      // POP / POP 送信メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS send_messages ( ");
      // The sent, unsent and received tables keep three forms of each address: the raw column, a
      // _filter column and a _view column. message_id uses AUTOINCREMENT, so deleted ids are not
      // handed out again.
      sbSql.append("message_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_filter TEXT,");
      sbSql.append("to_address_filter TEXT,");
      sbSql.append("cc_address_filter TEXT,");
      sbSql.append("bcc_address_filter TEXT,");
      sbSql.append("replyto_address_filter TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_flag INTEGER NOT NULL,");
      sbSql.append("body TEXT,");
      sbSql.append("body_filename TEXT,");
      sbSql.append("body_disp_flag INTEGER NOT NULL,");
      sbSql.append("body_disp TEXT,");
      sbSql.append("body_disp_filename TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("eml_path TEXT,");
      sbSql.append("send_date INTEGER NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("folder_id INTEGER NOT NULL,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      sbSql.append("uid TEXT NOT NULL,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP 送信メールテーブルのsend_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      // The sent and unsent tables index send_date, the received table indexes recv_date, and the
      // trash table indexes message_date, each alongside a top_messageid index.
      sbSql.append("idx_send_messages_send_date");
      sbSql.append(" ON 'send_messages' (send_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP 送信メールテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_send_messages_top_messageid");
      // The two literals join into top_messageid, the same column the other indexes use.
      sbSql.append(" ON 'send_messages' (top_message" + "id)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP 送信除外メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS nosend_messages ( ");
      sbSql.append("message_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_filter TEXT,");
      sbSql.append("to_address_filter TEXT,");
      sbSql.append("cc_address_filter TEXT,");
      sbSql.append("bcc_address_filter TEXT,");
      sbSql.append("replyto_address_filter TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_flag INTEGER NOT NULL,");
      sbSql.append("body TEXT,");
      sbSql.append("body_filename TEXT,");
      sbSql.append("body_disp_flag INTEGER NOT NULL,");
      sbSql.append("body_disp TEXT,");
      sbSql.append("body_disp_filename TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("eml_path TEXT,");
      sbSql.append("send_date INTEGER NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("folder_id INTEGER NOT NULL,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      sbSql.append("uid TEXT NOT NULL,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      // The four org_ columns exist only on the unsent tables and are all NOT NULL, so every
      // unsent row must name an account, folder, message and make kind.
      sbSql.append("org_account_id INTEGER NOT NULL,");
      sbSql.append("org_folder_id INTEGER NOT NULL,");
      sbSql.append("org_message_id INTEGER NOT NULL,");
      sbSql.append("org_make_kind INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(" )");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP 送信除外メールテーブルのsend_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_nosend_messages_send_date");
      sbSql.append(" ON 'nosend_messages' (send_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP 送信除外メールテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_nosend_messages_top_messageid");
      sbSql.append(" ON 'nosend_messages' (top_messageid)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP 受信メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS recv_messages ( ");
      sbSql.append("message_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_filter TEXT,");
      sbSql.append("to_address_filter TEXT,");
      sbSql.append("cc_address_filter TEXT,");
      sbSql.append("bcc_address_filter TEXT,");
      sbSql.append("replyto_address_filter TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_flag INTEGER NOT NULL,");
      sbSql.append("body TEXT,");
      sbSql.append("body_filename TEXT,");
      sbSql.append("body_disp_flag INTEGER NOT NULL,");
      sbSql.append("body_disp TEXT,");
      sbSql.append("body_disp_filename TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("eml_path TEXT,");
      sbSql.append("recv_date INTEGER NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      // folder_id may be NULL for received rows, unlike sent and unsent ones, and thread_level is
      // NOT NULL here.
      sbSql.append("folder_id INTEGER,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER NOT NULL,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      sbSql.append("uid TEXT NOT NULL,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP 受信メールテーブルのrecv_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_recv_messages_recv_date");
      sbSql.append(" ON 'recv_messages' (recv_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP 受信メールテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_recv_messages_top_messageid");
      sbSql.append(" ON 'recv_messages' (top_messageid)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // メール添付ファイル情報テーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS attached_files( ");
      // One row per attachment, tied to a message by message_id and message_type. content_id is
      // NOT NULL, so a value must be supplied even for an attachment without a content id.
      sbSql.append("file_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_id INTEGER NOT NULL,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("print_name TEXT NOT NULL,");
      sbSql.append("file_name TEXT NOT NULL,");
      sbSql.append("file_path TEXT NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("decode_size INTEGER NOT NULL,");
      sbSql.append("content_id TEXT NOT NULL,");
      sbSql.append("get_state INTEGER NOT NULL,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // メール添付ファイル情報テーブル 生成.
      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // メール添付ファイル情報テーブルのmessage_idインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_attached_files_message_id");
      sbSql.append(" ON 'attached_files' (message_id)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // POP / POP アカウントフォルダテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS folders ( ");
      // This folders table has AUTOINCREMENT ids and more columns than the common database's
      // folders. Both use the name folders with IF NOT EXISTS, so on a database that already has a
      // folders table the existing columns are kept.
      sbSql.append("folder_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("name TEXT NOT NULL,");
      sbSql.append("icon INTEGER NOT NULL,");
      sbSql.append("expiration_date INTEGER,");
      sbSql.append("set_number INTEGER NOT NULL,");
      sbSql.append("folder_type INTEGER NOT NULL,");
      sbSql.append("all_messages_flag INTEGER NOT NULL,");
      sbSql.append("sortrule_flag INTEGER NOT NULL,");
      sbSql.append("foldertop_flg INTEGER NOT NULL,");
      sbSql.append("ringtone_path TEXT NOT NULL,");
      sbSql.append("uidvalidity TEXT,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // POP / POP アカウントフォルダテーブル 生成.
      db.execSQL(sbSql.toString());

         // ゴミ箱メールテーブル 生成.
       sbSql.setLength(0);
       sbSql.append("CREATE TABLE IF NOT EXISTS dust_messages ( ");
       // message_id is INTEGER PRIMARY KEY without AUTOINCREMENT, as is file_id in
       // dust_attached_files. An id may be given on insert; when it is omitted SQLite picks one
       // above the current largest, and ids freed by deletes can come back.
       sbSql.append("message_id INTEGER PRIMARY KEY,");
       sbSql.append("message_type INTEGER NOT NULL,");
       sbSql.append("from_address TEXT,");
       sbSql.append("to_address TEXT,");
       sbSql.append("cc_address TEXT,");
       sbSql.append("bcc_address TEXT,");
       sbSql.append("replyto_address TEXT,");
       sbSql.append("from_address_filter TEXT,");
       sbSql.append("to_address_filter TEXT,");
       sbSql.append("cc_address_filter TEXT,");
       sbSql.append("bcc_address_filter TEXT,");
       sbSql.append("replyto_address_filter TEXT,");
       sbSql.append("from_address_view TEXT,");
       sbSql.append("to_address_view TEXT,");
       sbSql.append("cc_address_view TEXT,");
       sbSql.append("bcc_address_view TEXT,");
       sbSql.append("replyto_address_view TEXT,");
       sbSql.append("subject TEXT,");
       sbSql.append("body_flag INTEGER NOT NULL,");
       sbSql.append("body TEXT,");
       sbSql.append("body_filename TEXT,");
       sbSql.append("body_disp_flag INTEGER NOT NULL,");
       sbSql.append("body_disp TEXT,");
       sbSql.append("body_disp_filename TEXT,");
       sbSql.append("body_disp_outline TEXT,");
       sbSql.append("eml_path TEXT,");
       sbSql.append("message_date INTEGER NOT NULL,");
       sbSql.append("protection_state INTEGER NOT NULL,");
       sbSql.append("read_state INTEGER NOT NULL,");
       sbSql.append("replay_state INTEGER NOT NULL,");
       sbSql.append("forward_state INTEGER NOT NULL,");
       sbSql.append("size INTEGER NOT NULL,");
       sbSql.append("content_type INTEGER NOT NULL,");
       sbSql.append("attached_file INTEGER NOT NULL,");
       sbSql.append("open_state INTEGER NOT NULL,");
       sbSql.append("before_folder_id INTEGER,");
       sbSql.append("folder_id INTEGER,");
       sbSql.append("top_messageid TEXT,");
       sbSql.append("thread_data TEXT,");
       sbSql.append("thread_level INTEGER NOT NULL,");
       sbSql.append("messageid TEXT,");
       sbSql.append("reference TEXT,");
       sbSql.append("uid TEXT NOT NULL,");
       sbSql.append("favorite INTEGER NOT NULL,");
       sbSql.append("normal_attached_file INTEGER NOT NULL,");
       sbSql.append("mark_flag_1 INTEGER,");
       sbSql.append("mark_flag_2 INTEGER,");
       sbSql.append("mark_flag_3 INTEGER,");
       sbSql.append("secret_state_1 INTEGER,");
       sbSql.append("secret_state_2 INTEGER,");
       sbSql.append("enter_date INTEGER,");
       sbSql.append("ex_integer INTEGER,");
       sbSql.append("ex_string TEXT");
       sbSql.append(")");

       // ゴミ箱メールテーブル 生成.
       db.execSQL(sbSql.toString());

       sbSql.setLength(0);

       // ゴミ箱メールテーブルのmessage_dateインデックスの生成
       sbSql.append("CREATE INDEX IF NOT EXISTS ");
       sbSql.append("idx_dust_messages_message_date");
       sbSql.append(" ON 'dust_messages' (message_date)");

       db.execSQL(sbSql.toString());

       sbSql.setLength(0);

       // ゴミ箱メールテーブルのtop_messageidインデックスの生成
       sbSql.append("CREATE INDEX IF NOT EXISTS ");
       sbSql.append("idx_dust_messages_top_messageid");
       sbSql.append(" ON 'dust_messages' (top_messageid)");

       db.execSQL(sbSql.toString());

       sbSql.setLength(0);

       // ゴミ箱添付ファイル情報テーブル 生成.
       sbSql.append("CREATE TABLE IF NOT EXISTS dust_attached_files ( ");
       sbSql.append("file_id INTEGER PRIMARY KEY,");
       sbSql.append("message_id INTEGER NOT NULL,");
       sbSql.append("message_type INTEGER NOT NULL,");
       sbSql.append("print_name TEXT NOT NULL,");
       sbSql.append("file_name TEXT NOT NULL,");
       sbSql.append("file_path TEXT NOT NULL,");
       sbSql.append("size INTEGER NOT NULL,");
       sbSql.append("decode_size INTEGER NOT NULL,");
       sbSql.append("content_id TEXT NOT NULL,");
       sbSql.append("get_state INTEGER NOT NULL,");
       sbSql.append("ex_integer INTEGER,");
       sbSql.append("ex_string TEXT");
       sbSql.append(")");

       // ゴミ箱添付ファイル情報テーブル 生成.
       db.execSQL(sbSql.toString());

       sbSql.setLength(0);

       // ゴミ箱添付ファイル情報テーブルのmessage_idインデックスの生成
       sbSql.append("CREATE INDEX IF NOT EXISTS ");
       sbSql.append("idx_dust_attached_files_message_id");
       sbSql.append(" ON 'dust_attached_files' (message_id)");

       db.execSQL(sbSql.toString());

       sbSql.setLength(0);

       // POP UIDテーブル 生成.
       sbSql.append("CREATE TABLE IF NOT EXISTS uids ( ");
       // POP uids store a receive_date for each uid. Nothing makes uid unique, so a repeated uid
       // is accepted.
       sbSql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
       sbSql.append("uid TEXT NOT NULL,");
       sbSql.append("receive_date INTEGER NOT NULL,");
       sbSql.append("deleted_mark INTEGER");
       sbSql.append(")");

       // POP UIDテーブル 生成.
       db.execSQL(sbSql.toString());

       sbSql.setLength(0);

       // 外部イメージリンク情報テーブル 生成.
       sbSql.append("CREATE TABLE IF NOT EXISTS original_image_link ( ");
       // Composite primary key on message_id, link_id and message_type, so a plain INSERT of an
       // existing triple fails. dust_original_image_link below has the same layout and rule.
       sbSql.append("message_id INTEGER, ");
       sbSql.append("link_id INTEGER, ");
       sbSql.append("original_url TEXT NOT NULL, ");
       sbSql.append("message_type INTEGER, ");
       sbSql.append("PRIMARY KEY (message_id, link_id, message_type)");
       sbSql.append(")");

       // 外部イメージリンク情報テーブル 生成.
       db.execSQL(sbSql.toString());

       sbSql.setLength(0);

       // 外部イメージリンク情報テーブル(ゴミ箱)
       sbSql.append("CREATE TABLE IF NOT EXISTS dust_original_image_link ( ");
       sbSql.append("message_id INTEGER, ");
       sbSql.append("link_id INTEGER, ");
       sbSql.append("original_url TEXT NOT NULL, ");
       sbSql.append("message_type INTEGER, ");
       sbSql.append("PRIMARY KEY (message_id, link_id, message_type)");
       sbSql.append(")");
       db.execSQL(sbSql.toString());

      // Reached only after every POP table and index was created, so the account database gets all
      // of them or none.
      db.setTransactionSuccessful();

    } catch (final SQLException e) {
      // Logged under its own tag and rethrown, so the caller sees the SQLException after the
      // rollback.
      Logger.error("initUserPopDb : SQLException -->" + e);
      throw e;//ねっとワークエラーではなくDBエラー
    } finally {

      db.endTransaction();
    }
  }

  /**
   * IMAPアカウント用DB Table作成.
   *
   * @param db
   *          SQLiteDatabase
   * @throws SQLException
   *           SQLException
   */
  public void createImapTables(final SQLiteDatabase db) {

    // IMAP生成用DB
    db.beginTransaction();

    // Builds one account's IMAP tables in one transaction, mirroring the POP set under _for_imap
    // names with extra IMAP columns. Any SQLException rolls back every table and is rethrown.
    try {

      final StringBuffer sbSql = new StringBuffer();

      // IMAP 送信メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS send_messages_for_imap ( ");
      sbSql.append("message_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_filter TEXT,");
      sbSql.append("to_address_filter TEXT,");
      sbSql.append("cc_address_filter TEXT,");
      sbSql.append("bcc_address_filter TEXT,");
      sbSql.append("replyto_address_filter TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_flag INTEGER NOT NULL,");
      sbSql.append("body TEXT,");
      sbSql.append("body_filename TEXT,");
      sbSql.append("body_disp_flag INTEGER NOT NULL,");
      sbSql.append("body_disp TEXT,");
      sbSql.append("body_disp_filename TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("eml_path TEXT,");
      sbSql.append("send_date INTEGER NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("folder_id INTEGER NOT NULL,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      sbSql.append("uid TEXT NOT NULL,");
      // imap_del_flag, imap_del_flag_search, imap_move_flag, imap_add_flag, move_before_folder_id
      // and status_synchronize_flag are all nullable, so rows written without them read back as
      // NULL.
      sbSql.append("imap_del_flag INTEGER,");
      sbSql.append("imap_del_flag_search INTEGER,");
      sbSql.append("imap_move_flag INTEGER,");
      sbSql.append("imap_add_flag INTEGER,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("get_state INTEGER,");
      sbSql.append("move_before_folder_id INTEGER,");
      sbSql.append("status_synchronize_flag INTEGER,");
      sbSql.append("blank_uids TEXT,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAPメール送済みテーブルのsend_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_send_messages_for_imap_send_date");
      sbSql.append(" ON 'send_messages_for_imap' (send_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAPメール送済みテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_send_messages_for_imap_top_messageid");
      sbSql.append(" ON 'send_messages_for_imap' (top_messageid)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP 送信除外メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS nosend_messages_for_imap( ");
      sbSql.append("message_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_filter TEXT,");
      sbSql.append("to_address_filter TEXT,");
      sbSql.append("cc_address_filter TEXT,");
      sbSql.append("bcc_address_filter TEXT,");
      sbSql.append("replyto_address_filter TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_flag INTEGER NOT NULL,");
      sbSql.append("body TEXT,");
      sbSql.append("body_filename TEXT,");
      sbSql.append("body_disp_flag INTEGER NOT NULL,");
      sbSql.append("body_disp TEXT,");
      sbSql.append("body_disp_filename TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("eml_path TEXT,");
      sbSql.append("send_date INTEGER NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("folder_id INTEGER NOT NULL,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      sbSql.append("uid TEXT NOT NULL,");
      sbSql.append("imap_del_flag INTEGER,");
      sbSql.append("imap_del_flag_search INTEGER,");
      sbSql.append("imap_move_flag INTEGER,");
      sbSql.append("imap_add_flag INTEGER,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("get_state INTEGER,");
      sbSql.append("move_before_folder_id INTEGER,");
      sbSql.append("status_synchronize_flag INTEGER,");
      sbSql.append("blank_uids TEXT,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      // As in the POP version, only the unsent table carries the four NOT NULL org_ columns.
      sbSql.append("org_account_id INTEGER NOT NULL,");
      sbSql.append("org_folder_id INTEGER NOT NULL,");
      sbSql.append("org_message_id INTEGER NOT NULL,");
      sbSql.append("org_make_kind INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(" )");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP 送信除外メールテーブルのsend_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_nosend_messages_for_imap_send_date");
      sbSql.append(" ON 'nosend_messages_for_imap' (send_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP送信除外メールテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_nosend_messages_for_imap_top_messageid");
      sbSql.append(" ON 'nosend_messages_for_imap' (top_messageid)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP 受信メールテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS recv_messages_for_imap ( ");
      sbSql.append("message_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("from_address TEXT,");
      sbSql.append("to_address TEXT,");
      sbSql.append("cc_address TEXT,");
      sbSql.append("bcc_address TEXT,");
      sbSql.append("replyto_address TEXT,");
      sbSql.append("from_address_filter TEXT,");
      sbSql.append("to_address_filter TEXT,");
      sbSql.append("cc_address_filter TEXT,");
      sbSql.append("bcc_address_filter TEXT,");
      sbSql.append("replyto_address_filter TEXT,");
      sbSql.append("from_address_view TEXT,");
      sbSql.append("to_address_view TEXT,");
      sbSql.append("cc_address_view TEXT,");
      sbSql.append("bcc_address_view TEXT,");
      sbSql.append("replyto_address_view TEXT,");
      sbSql.append("subject TEXT,");
      sbSql.append("body_flag INTEGER NOT NULL,");
      sbSql.append("body TEXT,");
      sbSql.append("body_filename TEXT,");
      sbSql.append("body_disp_flag INTEGER NOT NULL,");
      sbSql.append("body_disp TEXT,");
      sbSql.append("body_disp_filename TEXT,");
      sbSql.append("body_disp_outline TEXT,");
      sbSql.append("eml_path TEXT,");
      sbSql.append("recv_date INTEGER NOT NULL,");
      sbSql.append("protection_state INTEGER NOT NULL,");
      sbSql.append("read_state INTEGER NOT NULL,");
      sbSql.append("replay_state INTEGER NOT NULL,");
      sbSql.append("forward_state INTEGER NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("content_type INTEGER NOT NULL,");
      sbSql.append("attached_file INTEGER NOT NULL,");
      sbSql.append("open_state INTEGER NOT NULL,");
      sbSql.append("folder_id INTEGER,");
      sbSql.append("top_messageid TEXT,");
      sbSql.append("thread_data TEXT,");
      sbSql.append("thread_level INTEGER NOT NULL,");
      sbSql.append("messageid TEXT,");
      sbSql.append("reference TEXT,");
      sbSql.append("uid TEXT NOT NULL,");
      sbSql.append("imap_del_flag INTEGER,");
      sbSql.append("imap_del_flag_search INTEGER,");
      sbSql.append("imap_move_flag INTEGER,");
      sbSql.append("imap_add_flag INTEGER,");
      sbSql.append("favorite INTEGER NOT NULL,");
      sbSql.append("get_state INTEGER,");
      sbSql.append("move_before_folder_id INTEGER,");
      sbSql.append("status_synchronize_flag INTEGER,");
      sbSql.append("blank_uids TEXT,");
      sbSql.append("normal_attached_file INTEGER NOT NULL,");
      sbSql.append("mark_flag_1 INTEGER,");
      sbSql.append("mark_flag_2 INTEGER,");
      sbSql.append("mark_flag_3 INTEGER,");
      sbSql.append("secret_state_1 INTEGER,");
      sbSql.append("secret_state_2 INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP受信メールテーブルのrecv_dateインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_recv_messages_for_imap_recv_date");
      sbSql.append(" ON 'recv_messages_for_imap' (recv_date)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP受信メールテーブルのtop_messageidインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_recv_messages_for_imap_top_messageid");
      sbSql.append(" ON 'recv_messages_for_imap' (top_messageid)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP メール添付ファイル情報テーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS attached_files_for_imap ( ");
      sbSql.append("file_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("message_id INTEGER NOT NULL,");
      sbSql.append("message_type INTEGER NOT NULL,");
      sbSql.append("print_name TEXT NOT NULL,");
      sbSql.append("file_name TEXT NOT NULL,");
      sbSql.append("file_path TEXT NOT NULL,");
      sbSql.append("size INTEGER NOT NULL,");
      sbSql.append("decode_size INTEGER NOT NULL,");
      sbSql.append("content_id TEXT NOT NULL,");
      sbSql.append("get_state INTEGER NOT NULL,");
      // multi_part exists only in the two IMAP attachment tables.
      sbSql.append("multi_part TEXT,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP メール添付ファイル情報テーブルのmessage_idインデックスの生成
      sbSql.append("CREATE INDEX IF NOT EXISTS ");
      sbSql.append("idx_attached_files_for_imap_message_id");
      sbSql.append(" ON 'attached_files_for_imap' (message_id)");

      db.execSQL(sbSql.toString());

      sbSql.setLength(0);

      // IMAP アカウントフォルダテーブル 生成.
      sbSql.append("CREATE TABLE IF NOT EXISTS folders_for_imap ( ");
      // folder_no, sync, foldertop_flg and ringtone_path are NOT NULL. The two server message
      // counts may be NULL.
      sbSql.append("folder_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      sbSql.append("name TEXT NOT NULL,");
      sbSql.append("icon INTEGER NOT NULL,");
      sbSql.append("folder_type INTEGER NOT NULL,");
      sbSql.append("all_messages_flag INTEGER NOT NULL,");
      sbSql.append("folder_no INTEGER NOT NULL,");
      sbSql.append("sync INTEGER NOT NULL,");
      sbSql.append("foldertop_flg INTEGER NOT NULL,");
      sbSql.append("ringtone_path TEXT NOT NULL,");
      sbSql.append("uidvalidity TEXT,");
      sbSql.append("server_total_messages_count INTEGER,");
      sbSql.append("server_unread_messages_count INTEGER,");
      sbSql.append("ex_integer INTEGER,");
      sbSql.append("ex_string TEXT");
      sbSql.append(")");

      // IMAP アカウントフォルダテーブル 生成.
      db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // IMAP ゴミ箱メールテーブル 生成.
        sbSql.append("CREATE TABLE IF NOT EXISTS dust_messages_for_imap ( ");
        // message_id has no AUTOINCREMENT here either, so the id may be given on insert, as in the
        // POP trash table.
        sbSql.append("message_id INTEGER PRIMARY KEY,");
        sbSql.append("message_type INTEGER NOT NULL,");
        sbSql.append("from_address TEXT,");
        sbSql.append("to_address TEXT,");
        sbSql.append("cc_address TEXT,");
        sbSql.append("bcc_address TEXT,");
        sbSql.append("replyto_address TEXT,");
        sbSql.append("from_address_filter TEXT,");
        sbSql.append("to_address_filter TEXT,");
        sbSql.append("cc_address_filter TEXT,");
        sbSql.append("bcc_address_filter TEXT,");
        sbSql.append("replyto_address_filter TEXT,");
        sbSql.append("from_address_view TEXT,");
        sbSql.append("to_address_view TEXT,");
        sbSql.append("cc_address_view TEXT,");
        sbSql.append("bcc_address_view TEXT,");
        sbSql.append("replyto_address_view TEXT,");
        sbSql.append("subject TEXT,");
        sbSql.append("body_flag INTEGER NOT NULL,");
        sbSql.append("body TEXT,");
        sbSql.append("body_filename TEXT,");
        sbSql.append("body_disp_flag INTEGER NOT NULL,");
        sbSql.append("body_disp TEXT,");
        sbSql.append("body_disp_filename TEXT,");
        sbSql.append("body_disp_outline TEXT,");
        sbSql.append("eml_path TEXT,");
        sbSql.append("message_date INTEGER NOT NULL,");
        sbSql.append("protection_state INTEGER NOT NULL,");
        sbSql.append("read_state INTEGER NOT NULL,");
        sbSql.append("replay_state INTEGER NOT NULL,");
        sbSql.append("forward_state INTEGER NOT NULL,");
        sbSql.append("size INTEGER NOT NULL,");
        sbSql.append("content_type INTEGER NOT NULL,");
        sbSql.append("attached_file INTEGER NOT NULL,");
        sbSql.append("open_state INTEGER NOT NULL,");
        sbSql.append("folder_id INTEGER,");
        sbSql.append("top_messageid TEXT,");
        sbSql.append("thread_data TEXT,");
        sbSql.append("thread_level INTEGER NOT NULL,");
        sbSql.append("messageid TEXT,");
        sbSql.append("reference TEXT,");
        sbSql.append("uid TEXT NOT NULL,");
        sbSql.append("imap_del_flag INTEGER,");
        sbSql.append("imap_del_flag_search INTEGER,");
        sbSql.append("imap_move_flag INTEGER,");
        sbSql.append("imap_add_flag INTEGER,");
        sbSql.append("favorite INTEGER NOT NULL,");
        sbSql.append("get_state INTEGER,");
        sbSql.append("move_before_folder_id INTEGER,");
        sbSql.append("status_synchronize_flag INTEGER,");
        sbSql.append("blank_uids TEXT,");
        sbSql.append("normal_attached_file INTEGER NOT NULL,");
        sbSql.append("mark_flag_1 INTEGER,");
        sbSql.append("mark_flag_2 INTEGER,");
        sbSql.append("mark_flag_3 INTEGER,");
        sbSql.append("secret_state_1 INTEGER,");
        sbSql.append("secret_state_2 INTEGER,");
        sbSql.append("enter_date INTEGER,");
        sbSql.append("ex_integer INTEGER,");
        sbSql.append("ex_string TEXT");
        sbSql.append(")");

        // IMAP ゴミ箱メールテーブル 生成.
        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // IMAP ゴミ箱メールテーブルのmessage_dateインデックスの生成
        sbSql.append("CREATE INDEX IF NOT EXISTS ");
        sbSql.append("idx_dust_messages_for_imap_imap_message_date");
        sbSql.append(" ON 'dust_messages_for_imap' (message_date)");

        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // IMAP ゴミ箱メールテーブルのtop_messageidインデックスの生成
        sbSql.append("CREATE INDEX IF NOT EXISTS ");
        sbSql.append("idx_dust_messages_for_imap_top_messageid");
        sbSql.append(" ON 'dust_messages_for_imap' (top_messageid)");

        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // IMAP ゴミ箱添付ファイル情報テーブル 生成.
        sbSql.append("CREATE TABLE IF NOT EXISTS dust_attached_files_for_imap ( ");
        sbSql.append("file_id INTEGER PRIMARY KEY,");
        sbSql.append("message_id INTEGER NOT NULL,");
        sbSql.append("message_type INTEGER NOT NULL,");
        sbSql.append("print_name TEXT NOT NULL,");
        sbSql.append("file_name TEXT NOT NULL,");
        sbSql.append("file_path TEXT NOT NULL,");
        sbSql.append("size INTEGER NOT NULL,");
        sbSql.append("decode_size INTEGER NOT NULL,");
        sbSql.append("content_id TEXT NOT NULL,");
        sbSql.append("get_state INTEGER NOT NULL,");
        sbSql.append("multi_part TEXT,");
        sbSql.append("ex_integer INTEGER,");
        sbSql.append("ex_string TEXT");
        sbSql.append(")");

        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // IMAP ゴミ箱添付ファイル情報テーブルのmessage_idインデックスの生成
        sbSql.append("CREATE INDEX IF NOT EXISTS ");
        sbSql.append("idx_dust_attached_files_for_imap_message_id");
        sbSql.append(" ON 'dust_attached_files_for_imap' (message_id)");

        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

       // IMAP UIDテーブル 生成.
        sbSql.append("CREATE TABLE IF NOT EXISTS uids ( ");
        sbSql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sbSql.append("uid TEXT NOT NULL,");
        sbSql.append("folder_id INTEGER NOT NULL,");
        sbSql.append("deleted_mark INTEGER");
        sbSql.append(")");

       // IMAP UIDテーブル 生成.
        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // IMAP 外部イメージリンク情報テーブル 生成.
        sbSql.append("CREATE TABLE IF NOT EXISTS original_image_link_imap ( ");
        sbSql.append("message_id INTEGER, ");
        sbSql.append("link_id INTEGER, ");
        sbSql.append("original_url TEXT NOT NULL, ");
        sbSql.append("message_type INTEGER, ");
        sbSql.append("PRIMARY KEY (message_id, link_id, message_type)");
        sbSql.append(")");

        // IMAP 外部イメージリンク情報テーブル 生成.
        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // IMAP 外部イメージリンク情報テーブル(ゴミ箱) 生成
        sbSql.append("CREATE TABLE IF NOT EXISTS dust_original_image_link_imap ( ");
        sbSql.append("message_id INTEGER, ");
        sbSql.append("link_id INTEGER, ");
        sbSql.append("original_url TEXT NOT NULL, ");
        sbSql.append("message_type INTEGER, ");
        sbSql.append("PRIMARY KEY (message_id, link_id, message_type)");
        sbSql.append(")");

        // IMAP 外部イメージリンク情報テーブル(ゴミ箱) 生成
        db.execSQL(sbSql.toString());

        sbSql.setLength(0);

        // reference_message_id is NOT NULL, while folder_id, uid and search_get may be NULL. No
        // index is built on reference_message_id.
        sbSql.append("CREATE TABLE IF NOT EXISTS server_search_messages ( ");
        sbSql.append("message_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("reference_message_id INTEGER NOT NULL,");
        sbSql.append("folder_id INTEGER,");
        sbSql.append("uid TEXT,");
        sbSql.append("search_get INTEGER");
        sbSql.append(")");

        db.execSQL(sbSql.toString());

      // Commits all IMAP tables and indexes at once.
      db.setTransactionSuccessful();

    } catch (final SQLException e) {
      Logger.error("initUserImapDb : SQLException -->" + e);
      throw e;//ねっとワークエラーではなくDBエラー
    } finally {

      db.endTransaction();
    }
  }

  /**
   * ロック待ちの後、トランザクション開始.
   *
   * @throws SQLException
   *           SQLException
   */
  public void beginImmediateTransaction(final SQLiteDatabase db) {

    // Must be paired with exactly one commit or rollback on this helper. awaitLatch closes the
    // gate here, and only those two methods reopen it.
    try {

      this.awaitLatch();
      // BEGIN IMMEDIATE takes SQLite's write reservation at once, so a write by another connection
      // is refused when this transaction starts rather than partway through it.
      db.execSQL("BEGIN IMMEDIATE");

    } catch (final SQLException e) {
      throw e;//ねっとワークエラーではなくDBエラー
    }
  }

  /**
   * トランザクションコミット.
   *
   * @param db
   *          SQLiteDatabase
   * @throws SQLException
   *           SQLException
   */
  public void commit(final SQLiteDatabase db) {

    try {

      // Ends the transaction opened by BEGIN IMMEDIATE. It is sent as raw SQL, matching how that
      // transaction was started.
      db.execSQL("COMMIT");

    } catch (final SQLException e) {
      throw e;//ねっとワークエラーではなくDBエラー
    } finally {

      // Placed in finally so the gate reopens even when COMMIT throws. Otherwise the next
      // beginImmediateTransaction would wait forever.
      this.latch.countDown();
    }
  }

  /**
   * トランザクションロールバック.
   *
   * @param db
   *          SQLiteDatabase
   * @throws SQLException
   *           SQLException
   */
  public void rollback(final SQLiteDatabase db) {

    try {

      // Discards every change made since BEGIN IMMEDIATE.
      db.execSQL("ROLLBACK");

    } catch (final SQLException e) {
      throw e;//ねっとワークエラーではなくDBエラー
    } finally {

      // countDown acts on the current latch whoever calls it, so keeping begin paired with one
      // commit or rollback is left to callers. An extra call would let the next waiter in while a
      // transaction is still open.
      this.latch.countDown();
    }
  }

  /**
   * 個人用データベースファイル名.
   *
   * @param accountId
   *          accountId
   * @return 指定アカウントに対応する個人用データベースファイル名
   */
  public static String personalDbFileName(final long accountId) {
    // Appends the id and suffix directly to MailDatabase.sDBDirectory with no separator added. For
    // account 12, the result is dbDirectory followed by "12_personal.db".
    return new StringBuffer().append(MailDatabase.sDBDirectory).append(
        accountId).append("_personal.db").toString();
  }

  /**
   * Runs during the common database's upgrade. It reads each account's icon_id and mail address
   * from db, looks the icon up in the option database's folder_icons, and groups qualifying icon
   * ids into comma lists by mail domain. It then sets each group's path to one fixed name in a
   * single transaction on the option database. Example: gmail.com accounts with icon ids 3 and 5
   * and icon paths "7" and "12" yield gmailIds "3,5" and one UPDATE with folder_icon_id in (3,5).
   */
  private void updateFolderIcons(SQLiteDatabase db){
    Cursor accountCursor = null;
    SQLiteDatabase optionDb;
    // The option helper comes from MailDatabase. With none available, the method logs and returns
    // before touching either database, and onUpgrade goes on.
    SQLiteOpenHelper helper = MailDatabase.getOptionDatabase();
    if (helper == null) {
      Logger.error("DataBaseAccess : option db access error");
      return;
    }
    optionDb = helper.getReadableDatabase();
    // One comma list of icon ids per domain group. An empty buffer means that group gets no
    // UPDATE.
    StringBuffer gmailIds = new StringBuffer();
    StringBuffer yahooIds = new StringBuffer();
    StringBuffer hotmailIds = new StringBuffer();
    StringBuffer niftyIds = new StringBuffer();
    StringBuffer otherIds = new StringBuffer();
    StringBuffer docomoIds = new StringBuffer();
    String[] accColumns = new String[] {"account_id", "mail_address", "icon_id"};
    String[] folderColumns = new String[] {"folder_icon_id", "path"};
    try{
        // Reads every account row, with no filter and no ordering.
        accountCursor = db.query("accounts", accColumns, null, null, null, null, null);
        Cursor iconCursor = null;
        // matches() requires the pattern to cover the whole path, so it holds only for paths made
        // of digits, such as "12"; "ic_12" fails. An empty path also matches, because * allows
        // zero digits.
        Pattern fmailregex = Pattern.compile("[0-9]*");
        if (accountCursor != null){
          if (accountCursor.moveToFirst()){
            do {
              // The account's icon_id is bound as a string argument. Only the first matching row's
              // path is read, and with no match path stays null.
              iconCursor = optionDb.query("folder_icons", folderColumns, "folder_icon_id = ? ", new String[] {Long.toString(accountCursor.getLong(2))}, null, null, null);
              String path = null;
              if (iconCursor != null){
                if (iconCursor.moveToFirst()){
                  // Index 1 is path, following the order in folderColumns.
                  path = iconCursor.getString(1);
                }
              }
              String mailAddr = accountCursor.getString(1);
              // Read as a string from the same column read as a long above, and appended to the IN
              // list unchanged.
              String iconId = accountCursor.getString(2);
              String domain = mailAddr.substring(mailAddr.lastIndexOf("@")+1);
              // 数字のみのアイコンパス、またはdocomoドメインのアカウントが対象
              if ((path != null && fmailregex.matcher(path).matches()) || "docomo.ne.jp".equals(domain)){
                  // Domains compare with equals, so case matters and "Gmail.com" falls into the
                  // other group. hotmail.co.jp, hotmail.com and live.jp share one group, and
                  // docomo.ne.jp accounts qualify whatever their icon path is.
                  if (domain.equals("gmail.com")){
                    // The first id is appended bare and later ones with a leading comma, giving
                    // "3" and then "3,5". Every group below repeats this pattern.
                    if (gmailIds.toString().equals("")){
                      gmailIds.append(iconId);
                    } else {
                      gmailIds.append(",");
                      gmailIds.append(iconId);
                    }
                  } else if (domain.equals("yahoo.co.jp")){
                    if (yahooIds.toString().equals("")){
                      yahooIds.append(iconId);
                    } else {
                      yahooIds.append(",");
                      yahooIds.append(iconId);
                    }
                  } else if (domain.equals("hotmail.co.jp") || domain.equals("hotmail.com") || domain.equals("live.jp")){
                    if (hotmailIds.toString().equals("")){
                      hotmailIds.append(iconId);
                    } else {
                      hotmailIds.append(",");
                      hotmailIds.append(iconId);
                    }
                  } else if (domain.equals("nifty.com")){
                    if (niftyIds.toString().equals("")){
                      niftyIds.append(iconId);
                    } else {
                      niftyIds.append(",");
                      niftyIds.append(iconId);
                    }
                  } else if (domain.equals("docomo.ne.jp")){
                    if (docomoIds.toString().equals("")){
                      docomoIds.append(iconId);
                    } else {
                      docomoIds.append(",");
                      docomoIds.append(iconId);
                    }
                  } else {
                    if (otherIds.toString().equals("")){
                      otherIds.append(iconId);
                    } else {
                      otherIds.append(",");
                      otherIds.append(iconId);
                    }
                  }
              }
              // Closed for each account, so only one icon cursor is open at a time. The account
              // cursor is closed in finally, which runs even if the loop throws.
              if (iconCursor != null){
                iconCursor.close();
              }
            } while(accountCursor.moveToNext());
          }
        }
    }finally{
      if (accountCursor != null){
        accountCursor.close();
        accountCursor = null;
      }
    }
    ContentValues values;
    // Reassigns the parameter to the option database, so from here on db no longer refers to the
    // common database being upgraded. All group updates share one transaction.
    db = helper.getWritableDatabase();
    db.beginTransaction();
    try {
      values = new ContentValues();
      if (!gmailIds.toString().equals("")){
        values.clear();
        values.put("path", "account_ic_on_gmail_01");
        // The IN list is built from the collected ids. An id present in accounts but absent from
        // folder_icons simply matches no row.
        db.update("folder_icons", values, "folder_icon_id in (" + gmailIds.toString() + ")", null);
      }

      if (!yahooIds.toString().equals("")){
        values.clear();
        values.put("path", "account_ic_on_yahoo_01");
        db.update("folder_icons", values, "folder_icon_id in (" + yahooIds.toString() + ")", null);
      }

      if (!hotmailIds.toString().equals("")){
        values.clear();
        values.put("path", "account_ic_on_hotmail_01");
        db.update("folder_icons", values, "folder_icon_id in (" + hotmailIds.toString() + ")", null);
      }

      if (!niftyIds.toString().equals("")){
        values.clear();
        values.put("path", "account_ic_on_nifty");
        db.update("folder_icons", values, "folder_icon_id in (" + niftyIds.toString() + ")", null);
      }
      if (!docomoIds.toString().equals("")){
        values.clear();
        values.put("path", "account_ic_on_docomo_01");
        db.update("folder_icons", values, "folder_icon_id in (" + docomoIds.toString() + ")", null);
      }
      if (!otherIds.toString().equals("")){
        values.clear();
        values.put("path", "account_ic_on_other_01");
        // The other group covers every qualifying account whose domain matched none of the named
        // ones.
        db.update("folder_icons", values, "folder_icon_id in (" + otherIds.toString() + ")", null);
      }
      // Commits all six updates together. An SQLException rolls back those already run and is
      // rethrown to onUpgrade, which logs it.
      db.setTransactionSuccessful();
    } catch (final SQLException e) {
      Logger.error("canUpdateOptionDb : SQLException -->" + e);
      throw e;//ネットワークエラーではなくDBエラー
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Runs migrateAddresses on the four POP and the four IMAP message tables in turn. Each call has
   * its own empty catch, so a database holding only one family of tables, as createPopTables or
   * createImapTables alone would leave, skips the missing four without logging and still migrates
   * the rest.
   */
  private void migrateAllMessageTables(SQLiteDatabase db){
      try{
          this.migrateAddresses(db, "send_messages");
      } catch (Exception e) {
      }
      try{
          this.migrateAddresses(db, "nosend_messages");
      } catch (Exception e) {
      }
      try{
          this.migrateAddresses(db, "recv_messages");
      } catch (Exception e) {
      }
      try{
          this.migrateAddresses(db, "dust_messages");
      } catch (Exception e) {
      }
      try{
          this.migrateAddresses(db, "send_messages_for_imap");
      } catch (Exception e) {
      }
      try{
          this.migrateAddresses(db, "nosend_messages_for_imap");
      } catch (Exception e) {
      }
      try{
          this.migrateAddresses(db, "recv_messages_for_imap");
      } catch (Exception e) {
      }
      try{
          this.migrateAddresses(db, "dust_messages_for_imap");
      } catch (Exception e) {
      }
  }

  /**
   * Rewrites a table's address columns for rows that hold two or more addresses of one kind. Every
   * row's rowid and eight address columns are read into memory and parsed with MailStore, the
   * cursor is closed, and then only the selected rows are updated, one UPDATE per row.
   */
  private void migrateAddresses(SQLiteDatabase db, String tableName){
      StringBuffer sbSql = new StringBuffer();
      // The column order fixes the indexes used below: 1 to 4 are the to, cc, bcc and reply-to
      // addresses, and 5 to 8 are their view columns.
      sbSql.append("SELECT")
           .append(" rowid, to_address, cc_address, bcc_address,")
           .append(" replyto_address, to_address_view, cc_address_view,")
           .append(" bcc_address_view, replyto_address_view")
           .append(" FROM ")
           .append(tableName);
      Cursor psr = null;
      // Holds every row of the table at once, so memory use grows with the table size.
      final ArrayList<MessageRecord> records= new ArrayList<MessageRecord>();
      try {
          psr = db.rawQuery(sbSql.toString(), null);
          if (psr != null){
              if (psr.moveToFirst()) {
                  do {
                      MessageRecord record = new MessageRecord();
                      // Filled with the rowid, not with the message_id column, so the UPDATE can
                      // target the row directly.
                      record.messageId = psr.getLong(0);
                      // Each address column is passed with its view column: 1 with 5, 2 with 6 and
                      // 3 with 7, with true as the last argument.
                      record.recipients = MailStore.parseAddressLists(
                              psr.getString(1),//to
                              psr.getString(5),
                              psr.getString(2),//cc
                              psr.getString(6),
                              psr.getString(3),//bcc
                              psr.getString(7),
                              true);
                      // Reply-to is parsed separately into an array, whose length is compared
                      // directly below.
                      record.replyTo = MailStore.parseAddressPair(
                              psr.getString(4),//replyto
                              psr.getString(8),
                              true);
                      records.add(record);
                  } while(psr.moveToNext());
              }
          }
      } finally{
          // Closed before any UPDATE runs, so reading and writing never overlap on an open cursor.
          if (psr != null){
              psr.close();
              psr = null;
          }
      }
      // Rows are sorted into this list before any write. An empty list leaves the table untouched.
      final ArrayList<MessageRecord> needUpdates = new ArrayList<MessageRecord>();
      {
          boolean updateFlag = false;
          for(MessageRecord record : records){
              int toNum = 0;
              int ccNum = 0;
              int bccNum= 0;
              int rtNum = 0;
              updateFlag = false;
              // Items whose type is none of the three listed fall through the switch without being
              // counted.
              for(Item addr : record.recipients){
                  // 0:To, 2:Cc, 3:Bcc
                  switch(addr.type){
                      case 0:
                          ++toNum;
                          break;
                      case 2:
                          ++ccNum;
                          break;
                      case 3:
                          ++bccNum;
                          break;
                  }
              }
              rtNum = record.replyTo.length;
              // A row qualifies when any single kind has two or more entries. Example: two To and
              // one Cc gives toNum 2, so the row is rewritten. One each of To, Cc, Bcc and
              // reply-to leaves every count at 1, so the row is left alone.
              if ((2 <= toNum || 2 <= ccNum || 2 <= bccNum || 2 <= rtNum)){
                  updateFlag = true;
              }
              if (updateFlag) needUpdates.add(record);
          }
      }
      for(MessageRecord record : needUpdates){
          ContentValues values = new ContentValues();
          // Each address column is rebuilt from the parsed items by type: 0, 2 and 3 for the
          // recipients, and 4 for the reply-to array, a code the switch above does not count.
          values.put("to_address", MailStore.joinAddressesByType(record.recipients, 0));
          values.put("cc_address", MailStore.joinAddressesByType(record.recipients, 2));
          values.put("bcc_address", MailStore.joinAddressesByType(record.recipients, 3));
          values.put("replyto_address", MailStore.joinAddressesByType(record.replyTo, 4));
          // The view columns are rebuilt from the same parsed items, so address and name columns
          // come from one parse of the row.
          values.put("to_address_view", MailStore.joinNamesByType(record.recipients, 0));
          values.put("cc_address_view", MailStore.joinNamesByType(record.recipients, 2));
          values.put("bcc_address_view", MailStore.joinNamesByType(record.recipients, 3));
          values.put("replyto_address_view", MailStore.joinNamesByType(record.replyTo, 4));
          // messageId holds the row's rowid here, a long, so it goes into the WHERE clause
          // unquoted. Updates run one per row, and this method opens no transaction of its own.
          db.update(tableName, values, new StringBuffer().append("rowid=").append(record.messageId).toString(), null);
      }
  }
}
