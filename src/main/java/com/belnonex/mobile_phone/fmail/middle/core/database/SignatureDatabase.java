/*
 * Stores mail signatures in the shared option database from `MailDatabase.getOptionDatabase()`,
 * not in a per-account database. A `signature` row holds the text and owning account, and
 * `signature_images` rows hold attached image file paths and display names keyed by
 * `signature_id`. The read methods fill a `Signature` from one signature row, then run a second
 * query for its images. `setSignature` and `deleteSignatureInfo` also delete image files on disk.
 * Writes run in immediate transactions through the helper, and `SQLException` is rolled back and
 * rethrown as `DatabaseException`.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Signature;

import app.common.util.log.Logger;

import java.io.File;

public class SignatureDatabase
{
    /**
     * Referenced by index: 0 inserts (`createSignature`), 1 deletes (`deleteSignatureInfo`), 2
     * updates (`setSignature`); reordering the array changes which SQL those methods run.
     */
    private final String[] sqlStatements = {
        "insert into signature (text, account_id) values (?,?)",
        "delete from signature where signature_id=?",
        "update signature set text=?, account_id=? where signature_id=?",
    };

    /**
     * アカウントIDに紐付く署名のリストを取得する
     *
     * @param accountId アカウントID
     * @return 署名オブジェクトのリスト
     */
    public Signature[] getSignatures(long accountId) throws DatabaseException {
        // Returns null when the option database is unavailable and also when the account has no
        // signatures, never an empty array.
        MailDatabaseHelper helper = MailDatabase.getOptionDatabase();
        if (helper == null) {
            Logger.error("option db access error");
            return null;
        }
        else {
            SQLiteDatabase db = helper.getReadableDatabase();
            if(db == null) return null;

            final String table = "signature";
            final String[] columns = { "signature_id", "text" };
            final String selection = "account_id=?";
            final String[] args = { String.valueOf(accountId) };
            Cursor c = null;
            Cursor c2 = null;

            try {
                c = db.query(table, columns, selection, args, null, null, null);

                if (c != null && c.moveToFirst()) {
                    int nCount = c.getCount();
                    Signature[] sigArr = new Signature[nCount];
                    for (int i = 0; i < nCount; i++) {
                        sigArr[i] = new Signature();
                        sigArr[i].accountId = accountId;
                        sigArr[i].body = c.getString(1);
                        sigArr[i].messageId = c.getLong(0);
                        // Images are fetched with one extra query per signature row, with the
                        // signature id from column 0 as the key.
                        c2 = db.query("signature_images",
                                new String[] { "file_path", "view_name" }, "signature_id=?",
                                new String[] { Long.toString(sigArr[i].messageId) }, null, null,
                                null);
                        // Image paths and display names are filled in the same order so that index
                        // j in both arrays describes the same image; with no image rows, both
                        // fields keep whatever the new `Signature` holds.
                        if (c2 != null && c2.moveToFirst()) {
                            sigArr[i].imagePathList = new String[c2.getCount()];
                            sigArr[i].displayNameList = new String[c2.getCount()];
                            int j = 0;
                            do {
                                sigArr[i].imagePathList[j] = new String(c2.getString(0));
                                sigArr[i].displayNameList[j] = new String(c2.getString(1));
                                j++;
                            } while (c2.moveToNext());
                        }
                        // Closing and nulling `c2` on each pass keeps the next query from leaking
                        // the previous cursor and stops the finally block from closing it twice.
                        if (c2 != null) {
                            c2.close();
                            c2 = null;
                        }
                        c.moveToNext();
                    }
                    return sigArr;
                }
            }
            catch (SQLException e) {
                Logger.error("getSignature SQLException : " + e);
                throw new DatabaseException(e);
            }
            finally {
                if(c != null) c.close();
                if(c2 != null) c2.close();
            }
        }
        // Reached when the signature query returns no rows.
        return null;
    }

    /**
     * 署名IDに紐付く署名を取得する
     *
     * @param messageId 署名ID
     * @return 署名オブジェクトのリスト
     */
    public Signature getSignatureById(long messageId) throws DatabaseException {
        // Looks up a single signature by id regardless of account, taking the account id from the
        // row itself; returns null if no row matches.
        MailDatabaseHelper helper = MailDatabase.getOptionDatabase();
        if (helper == null) {
            Logger.error("option db access error");
            return null;
        }
        else {
            SQLiteDatabase db = helper.getReadableDatabase();
            if(db == null) return null;

            final String table = "signature";
            final String[] columns = { "account_id", "text" };
            final String selection = "signature_id=?";
            final String[] args = { String.valueOf(messageId) };
            Cursor c = null;
            Cursor c2 = null;
            try {
                c = db.query(table, columns, selection, args, null, null, null);

                if (c != null && c.moveToFirst()) {
                    Signature sig;
                    sig = new Signature();
                    sig.accountId = c.getLong(0);
                    sig.body = c.getString(1);
                    sig.messageId = messageId;
                    // The signature cursor is closed and nulled before the image query so only one
                    // cursor is open at a time; the finally block then skips it.
                    c.close();
                    c = null;
                    c2 = db.query("signature_images", new String[] { "file_path", "view_name" },
                            "signature_id=?", new String[] { Long.toString(sig.messageId) }, null,
                            null, null);
                    if (c2 != null && c2.moveToFirst()) {
                        sig.imagePathList = new String[c2.getCount()];
                        sig.displayNameList = new String[c2.getCount()];
                        int i = 0;
                        do {
                            sig.imagePathList[i] = new String(c2.getString(0));
                            sig.displayNameList[i] = new String(c2.getString(1));
                            i++;
                        } while (c2.moveToNext());
                    }
                    if (c2 != null) {
                        c2.close();
                        c2 = null;
                    }
                    return sig;
                }
            }
            catch (SQLException e) {
                Logger.error("getSignatureBySignatureId SQLException : " + e);
                throw new DatabaseException(e);
            }
            finally {
                if (c != null) c.close();
                if (c2 != null) c2.close();
            }
            return null;
        }
    }

    /**
     * 指定したアカウントに紐付く署名を取得する
     *
     * @param accountId アカウントID
     * @param messageId 署名ID
     * @return 署名オブジェクトのリスト
     */
    public Signature getSignatureForAccount(long accountId, long messageId) throws DatabaseException {
        // Matches on both the account id and the signature id, so a signature that belongs to
        // another account yields null, as a missing one does.
        MailDatabaseHelper helper = MailDatabase.getOptionDatabase();
        if (helper == null) {
            Logger.error("option db access error");
            return null;
        }
        else {
            SQLiteDatabase db = helper.getReadableDatabase();
            if(db == null) return null;

            final String table = "signature";
            final String[] columns = { "signature_id", "text" };
            final String selection = "account_id=? and signature_id=?";
            final String[] args = { String.valueOf(accountId), String.valueOf(messageId) };
            Cursor c = null;
            Cursor c2 = null;
            try {
                c = db.query(table, columns, selection, args, null, null, null);

                // Only the first matching row is used; the image cursor opened below is closed by
                // the finally block.
                if (c != null && c.moveToFirst()) {
                    Signature sig;
                    sig = new Signature();
                    sig.accountId = accountId;
                    sig.body = c.getString(1);
                    sig.messageId = c.getLong(0);
                    c.close();
                    c = null;
                    c2 = db.query("signature_images", new String[] { "file_path", "view_name" },
                            "signature_id=?", new String[] { Long.toString(sig.messageId) }, null,
                            null, null);
                    if (c2 != null && c2.moveToFirst()) {
                        sig.imagePathList = new String[c2.getCount()];
                        sig.displayNameList = new String[c2.getCount()];
                        int i = 0;
                        do {
                            sig.imagePathList[i] = new String(c2.getString(0));
                            sig.displayNameList[i] = new String(c2.getString(1));
                            i++;
                        } while (c2.moveToNext());
                    }
                    return sig;
                }
            }
            catch (SQLException e) {
                Logger.error("getSignature SQLException : " + e);
                throw new DatabaseException(e);
            }
            finally {
                if(c != null) c.close();
                if(c2 != null) c2.close();
            }
        }
        return null;
    }

    /**
     * 署名を新規作成する
     *
     * @param accountId アカウントID
     * @param body 本文
     */
    public long createSignature(long accountId, String body) throws DatabaseException {
        // Returns the new row id, or -1 when the option database or a writable handle is
        // unavailable.
        MailDatabaseHelper helper = MailDatabase.getOptionDatabase();
        long rowId = -1L;
        if (helper == null) {
            Logger.error("option db access error");
        }
        else {
            SQLiteDatabase db = helper.getWritableDatabase();
            if(db == null) return rowId;

            String sql = sqlStatements[0];
            // transaction begin
            helper.beginImmediateTransaction(db);
            try {
                SQLiteStatement stmt = db.compileStatement(sql);
                stmt.bindString(1, body);
                stmt.bindLong(2, accountId);
                rowId = stmt.executeInsert();
                stmt.close();
                // A negative row id is rolled back instead of committed, and that negative value
                // is returned to the caller.
                if(0 <= rowId ) helper.commit(db);
                else helper.rollback(db);
            } catch (SQLException e) {
                Logger.error("createSignature SQLException : " + e);
                helper.rollback(db);
                throw new DatabaseException(e);
            }
        }
        return rowId;
    }

    /**
     * 署名を編集する
     *
     * @param sig 署名情報
     * @return 成否
     */
    public boolean setSignature(Signature sig) throws DatabaseException {
        // Rewrites the text and account of the signature with id `sig.messageId`, then replaces
        // its image rows with `sig.imagePathList` and `sig.displayNameList`, deleting image files
        // that are no longer listed.
        MailDatabaseHelper helper = MailDatabase.getOptionDatabase();
        if (helper == null) {
            Logger.error("option db access error");
            return false;
        }
        else {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                return false;
            }
            // 編集対象のパラメータを使用
            long messageId = sig.messageId;         // 署名ID
            long accountId = sig.accountId;         // アカウントID
            String body = sig.body;                 // 本文
            String[] pathList = sig.imagePathList;  // 添付ファイルのパスリスト
            String[] nameList = sig.displayNameList;    // 添付ファイルの名称リスト

            String sql = sqlStatements[2];
            helper.beginImmediateTransaction(db);
            Cursor c2 = null;
            try {
                SQLiteStatement stmt = db.compileStatement(sql);
                stmt.bindString(1, body);
                stmt.bindLong(2, accountId);
                stmt.bindLong(3, messageId);
                long rowId = stmt.executeInsert();
                stmt.close();
                if (rowId < 0) {
                    helper.rollback(db);
                    return false;
                }
                else {
                    c2 = db.query("signature_images", new String[] { "file_path" }, "signature_id=?",
                            new String[] { Long.toString(messageId) }, null, null, null);
                    boolean difference;
                    // Any stored path that is missing from the new list has its file deleted from
                    // disk; e.g. stored {a, b} and new {b, c} deletes file a only. This runs only
                    // when `pathList` is non-null, and a file deletion is not undone if the
                    // transaction is later rolled back.
                    if (c2 != null && pathList != null && c2.moveToFirst()) {
                        int i;
                        do {
                            difference = true;
                            String exist_path = c2.getString(0);
                            for (i = 0; i < pathList.length; i++) {
                                if (exist_path.compareTo(pathList[i]) == 0) {
                                    difference = false;
                                    break;
                                }
                            }
                            if (difference == true) {
                                File f = new File(exist_path);
                                f.delete();
                            }
                        } while (c2.moveToNext());
                    }
                    if (c2 != null) {
                        c2.close();
                        c2 = null;
                    }
                    // All old image rows are removed before the new list is inserted, so rows for
                    // paths that were kept are recreated too; with a null `pathList` the signature
                    // ends up with no image rows.
                    db.delete("signature_images", "signature_id=?",
                            new String[] { Long.toString(messageId) });
                    // Names are paired with paths by index, so `nameList` must be at least as long
                    // as `pathList`.
                    if (pathList != null) {
                        int i;
                        ContentValues values = new ContentValues();
                        for (i = 0; i < pathList.length; i++) {
                            values.clear();
                            values.put("signature_id", Long.valueOf(messageId));
                            values.put("file_path", pathList[i]);
                            values.put("view_name", nameList[i]);
                            db.insert("signature_images", null, values);
                        }
                    }
                }
                // Commit covers the update, the row deletion and the inserts together.
                helper.commit(db);
            }
            catch (SQLException e) {
                Logger.error("setSignature SQLException : " + e);
                helper.rollback(db);
                throw new DatabaseException(e);
            }
            finally {
                if (c2 != null) c2.close();
            }
        }
        return true;
    }

    /**
     * 署名を削除する
     *
     * @param signatureId 削除する署名ID
     * @return 成否
     */
    public boolean deleteSignature(long signatureId) throws DatabaseException {
        // Wraps `deleteSignatureInfo` in an immediate transaction; false from it, which happens
        // only for a null handle, rolls back and returns false.
        MailDatabaseHelper helper = MailDatabase.getOptionDatabase();

        if (helper == null) {
            Logger.error("option db access error");
            return false;
        }
        else {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                return false;
            }

            try {
                // transaction begin
                helper.beginImmediateTransaction(db);
                boolean ret = deleteSignatureInfo(db, signatureId);
                if (ret == false) {
                    Logger.error("deleteSignature : deleteSignatureInfo error");
                    helper.rollback(db);
                    return false;
                }
                helper.commit(db);
            }
            catch (SQLException e) {
                Logger.error("deleteSignature SQLException : " + e);
                helper.rollback(db);
                throw new DatabaseException(e);
            }
        }
        return true;
    }

    /**
     * 署名情報の削除を行う
     *
     * @param db 処理対象DBのオブジェクト
     * @param signatureId 削除する署名ID
     * @return 成否
     */
    public boolean deleteSignatureInfo(SQLiteDatabase db, long signatureId)
            throws DatabaseException {
        Cursor c2 = null;
        if (db == null) {
            return false;
        }
        String sql = sqlStatements[1];
        try {
            SQLiteStatement stmt = db.compileStatement(sql);
            stmt.bindLong(1, signatureId);
            stmt.executeInsert();
            stmt.close();
            c2 = db.query("signature_images", new String[] { "file_path" }, "signature_id=?",
                    new String[] { Long.toString(signatureId) }, null, null, null);
            // Files that no longer exist are skipped, so a path already removed from disk does not
            // stop the row cleanup below.
            if (c2 != null && c2.moveToFirst()) {
                do {
                    File f = new File(c2.getString(0));
                    if (f.exists()) f.delete();
                } while (c2.moveToNext());
            }
            db.delete("signature_images", "signature_id=?",
                    new String[] { Long.toString(signatureId) });
            // Returns true even if no signature with this id existed, since row counts are not
            // checked.
            return true;
        }
        catch (SQLException e) {
            Logger.error("deleteSignatureInfo SQLException : " + e);
            throw new DatabaseException(e);
        }
        finally {
            if (c2 != null) c2.close();
        }
    }
}

// vim: set fdm=marker et sw=4 sts=4 ts=4:
