/*
 * Tests the reading screen's action helper against one mail that is actually stored. Before each
 * test, setup starts the mail core, adds an account, writes a small message file and imports it
 * into that account's receive folder. It then reads the message back and builds a plain Activity
 * to launch from. Reply and forward are checked through the intents the activity records. The
 * export and attachment-save checks run work in the background, so they poll the main looper until
 * a file appears or the task finishes.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.os.Looper;
import java.nio.file.Files;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailWriterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The reading screen's actions on a stored mail: reply and forward open the writer. */
@RunWith(RobolectricTestRunner.class)
public class MailActionHelperTest {
    /**
     * A minimal plain-text message with From, To and Cc headers, so reply and forward have a
     * sender and an address list to carry over.
     */
    private static final String EML = "From: Hanako <hanako@127.0.0.1>\r\n"
            + "To: Taro <taro@127.0.0.1>\r\n"
            + "Cc: jiro@127.0.0.1\r\n"
            + "Subject: Meeting notes\r\n"
            + "Date: Tue, 15 Dec 2026 10:00:00 +0900\r\n"
            + "Message-ID: <action-1@127.0.0.1>\r\n"
            + "MIME-Version: 1.0\r\n"
            + "Content-Type: text/plain; charset=UTF-8\r\n"
            + "\r\n"
            + "Agenda for Friday\r\n";

    private Activity activity;
    private MessageInfo message;

    @Before
    public void setUp() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        // Registers free space for the data directory, so any storage check inside the mail core
        // sees room to write.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(MailCoreFacade.initialize(application, new InitializeResult()));
        // The account name is given a nanoTime suffix so it stays distinct from accounts added by
        // earlier tests in the same process.
        long accountId = MailCoreFacade.addAccount(application, new AccountInfo("act" + System.nanoTime(), "Taro",
                "taro@127.0.0.1", true, new ImapServerInfo(0, "127.0.0.1", "3143", "taro", "pw"),
                new ServerInfo(0, "127.0.0.1", "3025", "taro", "pw")));
        // Takes the first receive folder of the new account, which is the folder the message is
        // imported into.
        FolderInfo inbox = MailFolderFacade.getFolders(application, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        File eml = new File(application.getFilesDir(), "action.eml");
        try (FileOutputStream out = new FileOutputStream(eml)) {
            out.write(EML.getBytes(StandardCharsets.US_ASCII));
        }
        // The message is imported from a file rather than fetched from a server, so no mail server
        // is needed.
        assertTrue(MailCoreFacade.importEmlFile(application, accountId, inbox.getId(), eml.getPath(), 0));
        message = MailCoreFacade.getMessages(application, accountId, inbox.getId(), 1, 10)[0];
        // A bare Activity is enough because the helper only starts activities and shows toasts
        // from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Reply opens the writer with the mail's subject and sender; forward also carries the address lists. */
    @Test
    public void replyAndForwardOpenTheWriterWithTheMailsData() {
        MailActionHelper helper = new MailActionHelper();
        helper.reply(activity, message);
        // getNextStartedActivity removes the intent it returns, so the forward call below reads
        // its own intent, not the reply's.
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailWriterActivity.class.getName(), reply.getComponent().getClassName());
        // Reply sends mailType 1; forward sends 3.
        assertEquals(1, reply.getIntExtra("mailType", -1));
        assertEquals("Meeting notes", reply.getStringExtra("mailTitle"));
        // The sender address is taken without the display name Hanako.
        assertEquals("hanako@127.0.0.1", reply.getStringExtra("fromAddress"));

        helper.forward(activity, message);
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, forward.getIntExtra("mailType", -1));
        // Forward keeps the Cc list as a string array, here the one Cc address.
        assertArrayEquals(new String[] {"jiro@127.0.0.1"}, forward.getStringArrayExtra("ccAddress"));
        assertEquals(message.getId(), forward.getLongExtra("", -1L));
    }

    /** Export as eml (the second choice of the export dialog) writes the stored mail to the backup folder. */
    @Test
    public void exportWritesTheMailAsEmlToTheBackupFolder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "backup");
        // The export names its file inside the folder when the path ends with a separator.
        SettingsStore.setBackupFileStoragePath(dir.getPath() + "/");

        // The export runs off the main thread, so the file is not there yet when this call
        // returns.
        new MailActionHelper().startExport(activity, 1, message);
        File[] files = null;
        // Polls for up to 100 rounds of 50 ms, about five seconds. Each round idles the main
        // looper so the export's results can run, then lists the folder for .eml files.
        for (int i = 0; i < 100 && (files == null || files.length == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            files = dir.listFiles((d, name) -> name.endsWith(".eml"));
        }
        // Exactly one .eml file means the export wrote this message once.
        assertEquals(1, files.length);
        String written = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.US_ASCII);
        assertTrue(written, written.contains("Subject: Meeting notes"));
        assertTrue(written, written.contains("Agenda for Friday"));
    }

    /** Saving an attachment to a folder that can't be made (a file holds its name) ends the task with the copy error toast. */
    @Test
    public void attachmentSaveThatFailsToCopyEndsWithItsErrorToast() throws Exception {
        File attachment = new File(activity.getFilesDir(), "memo.txt");
        Files.write(attachment.toPath(), "memo".getBytes(StandardCharsets.US_ASCII));
        // A plain empty file named "sd" is created, so a folder inside it cannot be made.
        File blocked = new File(activity.getExternalFilesDir(null), "sd");
        Files.write(blocked.toPath(), new byte[0]);

        // The target is "sd/saved", which needs "sd" to be a directory. The copy can only fail,
        // and the task has to report that failure.
        SaveAttachmentTask task = new SaveAttachmentTask(activity, new AttachedFileInfo("memo.txt", "memo.txt",
                activity.getFilesDir().getPath() + "/", 4, ""), blocked.getPath() + "/saved", message.getId());
        task.execute();
        // Polls until the task reaches FINISHED, giving up after about five seconds, and idles the
        // main looper so its completion steps run.
        for (int i = 0; i < 100 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        // The latest toast must be the copy error string, not another message.
        assertEquals(activity.getString(R.string.toast_err_msg_sd_copy), ShadowToast.getTextOfLatestToast());
    }
}
