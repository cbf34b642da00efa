/*
 * Runs the picture-save flow end to end under Robolectric. A multipart mail with one PNG
 * attachment is written as an .eml file and imported into the account's inbox. It is then opened
 * on the reading screen, and the picture-save menu item is clicked. The recorded intent is
 * replayed into the picture list screen, which is polled until its adapter is set. Checking the
 * single row enables Save; the test then waits for the screen to finish and looks for the file
 * under the account's attachment path.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Saving a mail's pictures: from the reading screen's menu to the picture list, one picture
 * checked and saved into the account's attachment folder. Loading the list saves nothing by itself.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailPictureSaveActivityTest {

    /**
     * Base64 body of the attachment part, placed as it stands after that part's headers, which
     * declare image/png with base64 transfer encoding.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Before
    public void setUp() {
        // Free room on internal storage must be registered before anything starts the app's core.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // A mounted SD card with room: the save checks both before it copies.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs stats are registered per path, so the external directory needs its own entry; the
        // data directory's entry does not cover it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void checkedPictureIsSavedToTheAttachmentFolder() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        long accountId = MailDetailActivityTest.popAccount(app);
        // The account's first receive-kind folder is the inbox the mail is imported into.
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        File eml = new File(app.getFilesDir(), "picture.eml");
        // CRLF line ends and boundary b1 make a two-part multipart/mixed mail: a plain text part
        // and one attachment whose filename, photo.png, is the name the save is expected to write.
        try (FileOutputStream out = new FileOutputStream(eml)) {
            out.write(("From: Hanako <hanako@127.0.0.1>\r\nTo: Taro <taro@127.0.0.1>\r\nSubject: Photo\r\n"
                    + "Message-ID: <picture-1@127.0.0.1>\r\nDate: Tue, 15 Dec 2026 10:00:00 +0900\r\n"
                    + "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                    + "--b1\r\nContent-Type: text/plain; charset=US-ASCII\r\n\r\nSee the photo.\r\n"
                    + "--b1\r\nContent-Type: image/png; name=\"photo.png\"\r\n"
                    + "Content-Disposition: attachment; filename=\"photo.png\"\r\n"
                    + "Content-Transfer-Encoding: base64\r\n\r\n" + PNG + "\r\n--b1--\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
        }
        // If the import reports failure, the assert stops the test here, before any screen is
        // opened on an empty inbox.
        assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));

        // These are the extras the mail list sends to open position 0 of this account's
        // one-account list, the only mail imported.
        Intent detailIntent = new Intent(app, MailDetailActivity.class).putExtra("from", 1)
                .putExtra("folderId", 0L).putExtra("accountId", accountId)
                .putExtra("accountIds", new long[] {accountId}).putExtra("position", 0);
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, detailIntent).setup().get();
        // Advances the main looper two seconds so the reading screen's delayed loading settles
        // before its menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(detail).clickMenuItem(R.id.maildetail_menuitem_inline_object_save);
        // Under Robolectric the click only records the started intent; the next screen is built
        // from it by hand.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MailPictureSaveActivity.class.getName(), next.getComponent().getClassName());

        MailPictureSaveActivity activity = Robolectric.buildActivity(MailPictureSaveActivity.class, next).setup().get();
        // The list loads off the main thread: up to 40 rounds of a 50 ms sleep and a looper idle,
        // about 2 seconds, until the adapter is set.
        for (int i = 0; i < 40 && activity.pictureListView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.imageCache);
        assertEquals(1, activity.imageCache.getCount());
        // The screen is still open and Save is off after loading, which shows that loading alone
        // saves nothing.
        assertFalse(activity.isFinishing());
        assertFalse(activity.saveButton.isEnabled());

        // A fresh row from the adapter; checking its box must turn Save on.
        View row = activity.imageCache.getView(0, null, activity.pictureListView);
        ((CheckBox) row.findViewById(R.id.mailpicture_listview_checkbox)).setChecked(true);
        assertTrue(activity.saveButton.isEnabled());
        activity.saveButton.performClick();
        // Expected target: the attachment's filename inside the account's attachment storage path.
        File saved = new File(SettingsStore.getAttachedFileStoragePath(accountId), "photo.png");
        // The save also runs in the background; the screen finishing marks its end, waited for
        // with the same 40 × 50 ms budget.
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The path is the failure message, so a miss shows where the file was looked for.
        assertTrue(saved.getPath(), saved.isFile());
        assertTrue(activity.isFinishing());
    }
}
