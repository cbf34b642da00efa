/*
 * Brings the received-address history screen up the way a user reaches it, then deletes one entry
 * and checks the stored history. Two mails with different senders are imported into a POP
 * account's inbox, and the history should then list those two senders. The writer's address book
 * button opens a picker, and the started intent is captured and used to build the history
 * activity. The test checks one row, runs the delete listener and reads the history again from the
 * store: one entry should remain, and it should not be the checked address.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The received-address history (FolderID 0), opened from the writer's address book button, lists
 * the senders of received mail; checking one and pressing delete removes it from the list and
 * from the store.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailHistoryActivityTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage). */
    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void historyListsSendersAndDeletesTheCheckedOne() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // The account comes from the detail test's helper; the inbox is the first folder of the
        // receive kind that getFolders returns.
        long accountId = MailDetailActivityTest.popAccount(app);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        // Each call gets its own n, so the two mails differ in file name, subject, Message-ID and
        // hour, and both are stored as separate mails.
        receive(app, accountId, inbox, "hanako@127.0.0.1", 1);
        receive(app, accountId, inbox, "jiro@127.0.0.1", 2);

        // From the writer: the address book button, then "received mail history" (the third row).
        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class,
                new Intent(app, MailWriterActivity.class)).setup().get();
        // Runs the work the writer posted during setup, so the button and its picker are ready
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
        writer.findViewById(R.id.mMailWriter_PhoneBook).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 and id 2 pick the third row of the picker list; no row view is passed, only
        // the position and id.
        picker.getListView().performItemClick(null, 2, 2);
        // The writer's started intent is only recorded, not launched, so the history screen is
        // built from it and gets the writer's extras.
        Intent intent = shadowOf(writer).getNextStartedActivity();
        assertEquals(MailHistoryActivity.class.getName(), intent.getComponent().getClassName());
        MailHistoryActivity activity = Robolectric.buildActivity(MailHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // loadHistory(0) reads the FolderID 0 history, which should hold one entry per sender
        // imported above.
        assertEquals(2, activity.loadHistory(0).size());

        // Check the first row, then press the delete action.
        View row = activity.receiveListView.getAdapter().getView(0, null, activity.receiveListView);
        activity.receiveListView.performItemClick(row, 0, 0);
        assertEquals(1, activity.receiveCheckedItems.size());
        String checked = ((MailHistoryInfo) activity.receiveCheckedItems.get(0)).getAddress();
        // The delete action's listener runs directly, with no view, on the items checked so far.
        new MailHistoryActionListener(activity).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();

        // Reading the history again after idling shows whether the entry was removed from the
        // store and not just from the screen.
        assertEquals(1, activity.loadHistory(0).size());
        String left = ((MailHistoryInfo) activity.loadHistory(0).get(0)).getAddress();
        assertTrue(left, !left.equals(checked));
    }

    private static void receive(FujitsuMailApp app, long accountId, FolderInfo inbox, String from, int n)
            throws Exception {
        // Each mail is written as an EML file in the app's files directory, the path that
        // importEmlFile reads.
        File eml = new File(app.getFilesDir(), "history" + n + ".eml");
        try (FileOutputStream out = new FileOutputStream(eml)) {
            // Headers end in CRLF, and a blank line separates them from the one-line body. For n 1
            // and 2 the Date hour becomes 11 and 12.
            out.write(("From: " + from + "\r\nTo: taro@127.0.0.1\r\nSubject: Hello " + n
                    + "\r\nMessage-ID: <history-" + n + "@127.0.0.1>\r\n"
                    + "Date: Tue, 15 Dec 2026 1" + n + ":00:00 +0900\r\nMIME-Version: 1.0\r\n"
                    + "Content-Type: text/plain; charset=US-ASCII\r\n\r\nHi\r\n").getBytes(StandardCharsets.US_ASCII));
        }
        // Asserting the import here makes a failed import stop the test at once, rather than later
        // at the history count.
        assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
    }
}
