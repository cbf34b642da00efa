/*
 * Opens the autolearning.db SQLite database at schema version 2, with one mails table where each
 * row is one learned mail. A row holds the request type, folder id, sender, comma-joined contact
 * and group ids, tab-joined subject pieces, the raw subject and the creation time in milliseconds.
 */
package app.mail.filter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MailDbHelper extends SQLiteOpenHelper {
    public MailDbHelper(Context context) {
        super(context, "autolearning.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE mails (" +
                        "_id INTEGER PRIMARY KEY," +
                        "typ INTEGER," +
                        "fldrId INTEGER," +
                        "frm TEXT," +
                        "cids TEXT," +
                        "cgids TEXT," +
                        "sbjct TEXT," +
                        "sbjctrw TEXT," +
                        "created INTEGER);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table first, so every learned row is discarded and learning
        // restarts empty.
        db.execSQL("DROP TABLE IF EXISTS mails");
        db.execSQL(
                "CREATE TABLE mails (" +
                        "_id INTEGER PRIMARY KEY," +
                        "typ INTEGER," +
                        "fldrId INTEGER," +
                        "frm TEXT," +
                        "cids TEXT," +
                        "cgids TEXT," +
                        "sbjct TEXT," +
                        "sbjctrw TEXT," +
                        "created INTEGER);"
        );
    }
}
