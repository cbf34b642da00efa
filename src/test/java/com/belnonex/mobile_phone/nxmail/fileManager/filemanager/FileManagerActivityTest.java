/*
 * Follows an attachment from the mail writer through the app's file manager and back. The writer's
 * add-file control and the second choice of the dialog start an activity for a result. The test
 * resolves that intent to FileManagerActivity and launches it with the same intent. It then taps
 * through the listing: one tap opens the folder and the next returns the file. Finally it hands
 * the manager's result back to the writer and waits until the attachment grid shows one item. The
 * files are created on external storage first, so the listing has known contents.
 */
package com.belnonex.mobile_phone.nxmail.fileManager.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailDetailActivityTest;
import com.belnonex.mobile_phone.nxmail.activity.MailWriterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The writer's attachment chooser ("add file", then the storage choice) asks for any openable
 * file; the app's file manager answers, lists storage (folders first), opens a folder and hands
 * the tapped file back, and the writer attaches it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FileManagerActivityTest {

    @Before
    public void setUp() {
        // Registers free space for the data directory, so storage checks in the writer and the
        // mail core see room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void chosenFileGoesBackToTheWriter() throws Exception {
        // Docs/note.txt and a.txt are created at the storage root, giving a root listing of one
        // folder and one file.
        File storage = Environment.getExternalStorageDirectory();
        File docs = new File(storage, "Docs");
        assertTrue(docs.mkdirs());
        File note = new File(docs, "note.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("Meeting at noon".getBytes("US-ASCII"));
        }
        new File(storage, "a.txt").createNewFile();

        // The cast needs the app's own application class, which is why this test does not pin the
        // application to plain Application.
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // The writer needs a default account, which is created here with a helper from another
        // test class.
        long accountId = MailDetailActivityTest.popAccount(app);
        SettingsStore.setDefaultAccountId(accountId);
        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class,
                new Intent(app, MailWriterActivity.class)).setup().get();
        // Lets the writer finish the work it posts during startup before the add-file control is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        writer.findViewById(R.id.mMailWriter_addFile).performClick();
        // The second item of the dialog is the storage choice that asks for an openable file.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult request = shadowOf(writer).getNextStartedActivityForResult();
        assertEquals(9, request.requestCode);
        // Resolves the intent through the package manager, which checks that the file manager's
        // declared intent filter matches what the writer asks for.
        ResolveInfo handler = app.getPackageManager().resolveActivity(request.intent, 0);
        assertEquals(FileManagerActivity.class.getName(), handler.activityInfo.name);

        // Copies the request and sets the manager's class, so the manager gets the same action and
        // extras the writer sent.
        Intent pick = new Intent(request.intent).setClassName(app, handler.activityInfo.name);
        FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class, pick).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.filemanager_list);
        // The root holds two entries. Folders come first, so Docs is at index 0 and a.txt is after
        // it.
        assertEquals(2, list.getAdapter().getCount());
        FileItem first = (FileItem) list.getAdapter().getItem(0);
        assertEquals("Docs", first.getName());
        assertTrue(first.isFolder());
        // Tapping a folder reloads the list with its contents, the single file note.txt.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping a file ends the activity with that file as the result, not a reload.
        list.performItemClick(null, 0, 0);
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        Uri chosen = shadowOf(manager).getResultIntent().getData();
        // The result is a file Uri of note.txt.
        assertEquals(Uri.fromFile(note), chosen);

        // Delivers the manager's result to the writer under the original request, so the writer
        // handles it as request code 9.
        shadowOf(writer).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        GridView attachments = (GridView) writer.findViewById(R.id.mMailWriter_gridView);
        // Adding the attachment is asynchronous. This loop waits up to about four seconds, idling
        // the looper, until the grid has an adapter with at least one item.
        for (int i = 0; i < 40 && (attachments.getAdapter() == null || attachments.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1, attachments.getAdapter().getCount());
    }
}
