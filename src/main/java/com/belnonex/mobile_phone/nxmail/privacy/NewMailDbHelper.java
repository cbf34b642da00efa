/*
 * SQLiteOpenHelper that creates the DOCK_NEWMAIL table, where NewMailCountNotifier writes its
 * counts. onUpgrade is empty, so a version bump keeps the existing table and data as they are.
 */
package com.belnonex.mobile_phone.nxmail.privacy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewMailDbHelper extends SQLiteOpenHelper {
    public NewMailDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override // SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // The two count columns match the ContentValues keys that NewMailCountNotifier writes.
        db.execSQL("create table DOCK_NEWMAIL(MailID integer primary key autoincrement not null,newReceiveMailCount integer,newReceiveMailCountPrivacy integer);");
    }

    @Override // SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
