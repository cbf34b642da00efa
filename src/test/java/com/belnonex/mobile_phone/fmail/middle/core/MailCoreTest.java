/*
 * Drives MailCore's mail editor end to end on Robolectric. setUp registers free space for the data
 * directory, initializes AppContext and MailDatabase, and stores a new account with two folders of
 * kind 0 and kind 2, keeping their ids. Each test opens the editor through newMail or reply and
 * idles the main looper so the editor's load results arrive. Only then does it read the BodyEdit
 * from getEditComponents. It then checks the edited text, or saves a draft with saveMessage and
 * reads it back through PopMessageStore. tearDown closes the editor after every test, so each test
 * opens its own.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Section;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailCoreTest {

    private Context context;
    private long accountId;
    private long inboxId;
    /**
     * Kept as the stored Folder object, id included, because the reply test's message names its
     * folder by object rather than by id.
     */
    private Folder inboxFolder;
    private long draftsId;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The editor's load tasks run at once; their results are handed on by the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reports 100000 total, free and available blocks for the data directory, so StatFs
        // queries against it return a non-zero size under Robolectric.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // AppContext is set before the database is initialized and before CodecUtils encodes the
        // credentials below, the same order the other test classes here use before touching the
        // core.
        AppContext.init(context);
        // initialize reports success as a boolean; asserting it makes a database failure show up
        // here rather than as a later lookup error.
        assertTrue(MailDatabase.initialize(context));
        Account a = new Account();
        a.name = "acc"; a.displayName = "Me"; a.address = "me@example.com"; a.icon = new Icon();
        a.receiveServer = new Server(); a.receiveServer.protocol = 0; a.receiveServer.serverName = "127.0.0.1";
        // Credentials are stored in the form CodecUtils.encryptString produces, which is the form
        // the account record holds; CodecUtilsTest shows the round trip.
        a.receiveServer.portNumber = "3110"; a.receiveServer.userName = CodecUtils.encryptString("me");
        a.receiveServer.password = CodecUtils.encryptString("pw");
        a.sendServer = new Server(); a.sendServer.protocol = 2; a.sendServer.serverName = "127.0.0.1";
        a.sendServer.portNumber = "3025"; a.sendServer.userName = CodecUtils.encryptString("me"); a.sendServer.password = CodecUtils.encryptString("pw");
        // The core databases stay open across the tests of this class: one account each.
        a.name = "acc" + System.nanoTime();
        // The unique name from the line above is both the key and the stored name; the returned id
        // scopes every folder and message created below.
        accountId = AccountDatabase.createAccount(a.name, a);
        Folder inbox = new Folder(); inbox.name = "INBOX"; inbox.kind = 0; inbox.icon = new Icon();
        Folder drafts = new Folder(); drafts.name = "Drafts"; drafts.kind = 2; drafts.icon = new Icon();
        // The returned ids follow the order of the array, so index 0 is the inbox and index 1 is
        // the drafts folder.
        long[] folderIds = FolderDao.insertFolders(accountId, new Folder[] { inbox, drafts });
        inboxId = folderIds[0];
        // The id is copied onto the Folder object so that the message built in
        // replyQuotesTheOriginal points at the stored inbox.
        inbox.id = inboxId;
        inboxFolder = inbox;
        draftsId = folderIds[1];
    }

    @After
    public void tearDown() throws Exception {
        // Closes the editor that newMail or reply opened, so no test starts with one left open.
        MailCore.closeEditor();
    }

    @Test
    public void newMailIsComposedAndSavedAsDraftWithItsHtml() throws Exception {
        // Opens the editor for a new mail of the test account; its contents can only be read after
        // the looper idles.
        MailCore.newMail(context, accountId, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        BodyEdit body = MailCore.getEditComponents().getBodyEdit();
        body.insertText("Red big plain");
        // In "Red big plain", the selection 0..3 covers "Red" and 4..7 covers "big"; the colour
        // and size applied to them switch the body to HTML, which the isHtmlMode assertion checks.
        body.setSelection(0, 3);
        body.setFontColor(0xFFFF0000);
        body.setSelection(4, 7);
        // The size grows by a quarter of the current text size; the saved HTML expects this run as
        // font size 5.
        body.setFontSize(body.getTextSize() * 1.25f);
        assertTrue(body.isHtmlMode());

        File file = new File(context.getCacheDir(), "note.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("attached".getBytes("UTF-8"));
        out.close();
        // The directory is passed with a trailing slash because getParent returns it without one.
        AttachedFileInfo attachment = new AttachedFileInfo(file.getName(), file.getName(),
                file.getParent() + "/", 0, "");

        // The mode argument is 1 because the body is in HTML mode, and the body is the HTML from
        // getBodyText; the returned id is looked up in the drafts folder below.
        long messageId = MailCore.saveMessage(context, accountId, -1, "",
                new AddressInfo(1, "me@example.com", "Me", ""),
                new AddressInfo[] { new AddressInfo(2, "you@example.com", "You", "") },
                new SubjectInfo("Hello"), new AttachedFileInfo[] { attachment },
                body.isHtmlMode() ? 1 : 0, new BodyInfo(body.getBodyText()), false, true);
        assertTrue(messageId > 0);

        // The draft is read back from the drafts folder: header.name holds the body HTML and items
        // holds the attachments.
        Section saved = new PopMessageStore(context).getMessageBody(accountId, draftsId, messageId);
        assertNotNull(saved);
        // The red run becomes font color #ff0000, the enlarged run becomes font size 5, and each
        // space between runs becomes a &nbsp; entity.
        assertEquals("<font color=\"#ff0000\">Red</font>&nbsp;<font size=\"5\">big</font>&nbsp;plain",
                saved.header.name);
        assertEquals(1, saved.items.length);
        assertEquals("note.txt", saved.items[0].fileName);
    }

    @Test
    public void replyQuotesTheOriginal() throws Exception {
        // A received message is built by hand: inbox folder, a date 1000 ms after the epoch, and
        // from and to items typed 1 and 2, the same types the sender and recipient AddressInfo use
        // in the save test.
        FolderState m = new FolderState();
        m.folder = inboxFolder;
        m.date = new java.util.Date(1000L);
        m.subject = new SubjectData(); m.subject.text = "Question";
        m.from = new Item(); m.from.type = 1; m.from.extra = "you@example.com"; m.from.value = "You";
        Item to = new Item(); to.type = 2; to.extra = "me@example.com"; to.value = "Me";
        m.recipients = new Item[] { to };
        m.replyTo = new Item[0];
        // The display body is the HTML the reader shows and the reply quotes.
        m.detail = new Contact(); m.detail.name = "line one\nline two"; m.detail.address = "line one<br>line two";

        m.uid = "uid-1"; m.messageIdHeader = "<1@example.com>"; m.references = "";
        // setInboxMessages stores the array and returns the ids of the stored messages; the single
        // message's id is element 0.
        long messageId = new PopMessageStore(context).setInboxMessages(accountId, new FolderState[] { m })[0];

        // reply returns true when the editor opens on the original; its load results still need
        // the looper to idle before the body can be read.
        assertTrue(MailCore.reply(context, new IdInfo(accountId, inboxId, messageId), true, 0, false, null));
        shadowOf(Looper.getMainLooper()).idle();
        String mark = SettingsStore.getQuotationMark(accountId);
        assertEquals(mark + "line\u00a0one\n" + mark + "line\u00a0two",
                MailCore.getEditComponents().getBodyEdit().getText().toString());
    }

    @Test
    public void signatureOfTheAccountIsApplied() throws Exception {
        // createSignature returns the new row id; it is narrowed to int because
        // setDefaultSignature takes an int.
        long signatureId = new SignatureDatabase().createSignature(accountId, "-- Me");
        // Both signature settings are stored before newMail opens the editor.
        SettingsStore.setAutomaticSignatureAddition(accountId, true);
        SettingsStore.setDefaultSignature(accountId, (int) signatureId);
        MailCore.newMail(context, accountId, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        BodyEdit body = MailCore.getEditComponents().getBodyEdit();
        body.insertText("Hi");

        assertTrue(MailCore.applySignature(context, accountId));
        assertEquals("Hi\n--\u00a0Me", body.getText().toString());
        // Applied again, the signature replaces the one in the body.
        assertTrue(MailCore.applySignature(context, accountId));
        assertEquals("Hi\n--\u00a0Me", body.getText().toString());
    }
}
