/*
 * Checks the backup and restore path of the app's DataFileProvider. The test reads the data as a
 * zip while the app is the foreground process, and checks that this sends TempActivity up, which
 * finishes itself at once. It then deletes a row written before the backup, writes the zip back,
 * and confirms it with the success path. Finally it reopens the database file directly to find the
 * deleted row restored.
 */
package com.belnonex.mobile_phone.nxmail.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.nxmail.Start;
import com.belnonex.mobile_phone.nxmail.activity.TempActivity;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's backup tool reads the app's data as a zip (sending the app off the screen first) and,
 * to restore, writes it back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataFileProviderTest {
    /**
     * Opening this URI for "r" yields the backup zip and opening it for "w" takes a zip to
     * restore; the same path with "success" appended confirms a restore.
     */
    private static final Uri ZIP = Uri.parse("content://com.belnonex.mobile_phone.nxmail.provider.DataFileProvider/nxmail.zip");

    @Test
    public void backupIsRestoredOverALaterChange() throws Exception {
        // Because LazyApplication is ON, the application is created only at the getApplication
        // call below. The free-space figures registered here are therefore in place when the app
        // starts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Application app = RuntimeEnvironment.getApplication();
        Start.hostTheApp(app);
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("mail_id", 7);
        values.put("mail_account_id", 1);
        values.put("reserved_time", 1000L);
        values.put("type", -1);
        Uri row = resolver.insert(MailDetailColumns.MAIL_DETAIL_URI, values);
        // The file path is captured now so the restored file can be opened later without going
        // through the provider or MailDatabase.
        String db = MailDatabase.getCommonDatabase().getReadableDatabase().getPath();

        // The app is on screen (top process state): the backup sends it away through TempActivity.
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // 100 is ActivityManager's IMPORTANCE_FOREGROUND. processState has no public setter, so it
        // is written by reflection.
        top.importance = 100;
        ReflectionHelpers.setField(top, "processState", 2);
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(top));
        byte[] zip;
        // (Closing the stream closes the descriptor.)
        try (FileInputStream in = new FileInputStream(resolver.openFileDescriptor(ZIP, "r").getFileDescriptor())) {
            // Reading the whole stream is what makes the provider produce the backup. The
            // ActivityManager process set above is why TempActivity is started during it.
            zip = in.readAllBytes();
        }
        assertTrue(zip.length > 0);
        Intent temp = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TempActivity.class.getName(), temp.getComponent().getClassName());
        // TempActivity is already finishing after onCreate alone, so it leaves the screen without
        // any further lifecycle step.
        assertTrue(Robolectric.buildActivity(TempActivity.class, temp).create().get().isFinishing());

        // The data changes after the backup.
        assertEquals(1, resolver.delete(MailDetailColumns.MAIL_DETAIL_URI, "_id=?",
                new String[] {row.getLastPathSegment()}));

        // Writing the earlier bytes back restores the state from before the delete.
        try (FileOutputStream out = new FileOutputStream(resolver.openFileDescriptor(ZIP, "w").getFileDescriptor())) {
            out.write(zip);
        }
        // The update on the success path must report exactly one, and only after it does the test
        // expect the restored files to be in place.
        assertEquals(1, resolver.update(Uri.withAppendedPath(ZIP, "success"), null, null, null));

        // The app starts again on the restored files: the row is back.
        SQLiteDatabase restored = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
        // Looks up by the _id taken from the inserted row's URI. mail_id 7 proves the row came
        // back from the zip and is not a new insert.
        Cursor c = restored.rawQuery("select mail_id from mail_detail where _id=?",
                new String[] {row.getLastPathSegment()});
        assertTrue(c.moveToFirst());
        assertEquals(7, c.getInt(0));
        c.close();
        restored.close();
    }
}
