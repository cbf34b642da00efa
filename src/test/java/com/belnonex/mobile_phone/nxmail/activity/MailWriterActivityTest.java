package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.MailActionHelper;
import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The writer from the program's start (the manifest's Application) with an IMAP account on
 * GreenMail: a mail written from a mailto: link is saved as a draft and reopened from the drafts, and
 * a draft kept by the Save item is reopened and sent;
 * a send without recipient and an over-size attachment show the code's errors; the palette's
 * decorations reach the HTML and each palette box opens its panel; a mail to two recipients with
 * an attachment is sent and kept in the sent folder; new mail from the list, reply and forward,
 * template, signature, preview and a shared file; a sent reply marks its original answered on the
 * server; reply to all; the original mail shown under a reply; a recipient dragged and dropped
 * back; a typed recipient counts in the mail's size; a recycled cell of the original's recipients
 * shows its own address.
 */
@RunWith(RobolectricTestRunner.class)
public class MailWriterActivityTest {
    private GreenMail greenMail;
    private FujitsuMailApp app;
    private long accountId;
    private String accountName;

    @Before
    public void setUp() throws Exception {
        greenMail = new GreenMail(new ServerSetup[] {ServerSetupTest.IMAP.dynamicPort(),
                ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("me@127.0.0.1", "me", "secret");
        app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        SettingsStore.setManualReceiveInForeground(true);
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "me", "secret");
        accountName = "me" + System.nanoTime();
        accountId = MailCoreFacade.addAccount(app, new AccountInfo(accountName, "Me",
                "me@127.0.0.1", true, imapServer(greenMail.getImap().getPort()), out));
        assertTrue(accountId > 0);
        SettingsStore.setDefaultAccountId(accountId);
        shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
    }

    /** IMAP settings of the account's user on 127.0.0.1. */
    private static ServerInfo imapServer(int port) {
        return new ImapServerInfo(0, "127.0.0.1", String.valueOf(port), "me", "secret");
    }

    @After
    public void tearDown() throws Exception {
        // The editor is one per process (MailCore's static holder): the next test's writer would
        // otherwise see another writer editing and close.
        MailCore.closeEditor();
        // At most 10 accounts: each test's own account goes again.
        MailCoreFacade.deleteAccount(app, accountName);
        greenMail.stop();
    }

    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void draftIsSavedAndReopened() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:you@127.0.0.1"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Plans");
        intent.putExtra(Intent.EXTRA_TEXT, "See you at noon");
        intent.setClass(app, MailWriterActivity.class);
        ActivityController<MailWriterActivity> writing =
                Robolectric.buildActivity(MailWriterActivity.class, intent).setup();
        idleFor(300);
        // The link is read once: one recipient, the text once in the body.
        assertEquals(1, writing.get().recipientList.getCount(0));
        assertEquals("See you at noon", writing.get().bodyEdit.getPlainText().trim());
        long draftId = writing.get().saveMail(false);
        assertTrue(draftId > 0);
        writing.pause().stop().destroy();
        idleFor(100);

        MailWriterActivity reopened = reopenDraft("Plans", "you@127.0.0.1", draftId);
        assertEquals("Plans", reopened.subjectEdit.getText().toString());
        String body = reopened.bodyEdit.getPlainText();
        assertTrue(body, body.contains("See you at noon"));
        assertEquals(1, reopened.recipientList.getCount(0));
    }

    /** The draft in the writer as the drafts list opens it (MailListAdapter2.openMailWriter). */
    private MailWriterActivity reopenDraft(String subject, String to, long draftId) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("mailType", 4);
        extras.putString("mailTitle", subject);
        extras.putStringArray("toAddress", new String[] {to});
        extras.putLong("mInfoAccountId", accountId);
        extras.putLong("mInfoFolderId", MailFolderFacade.getFolders(app, accountId, 2, 1, 0)[0].getId());
        extras.putLong("mInfoId", draftId);
        extras.putInt("mMessageKind", 2);
        MailWriterActivity reopened = Robolectric.buildActivity(MailWriterActivity.class,
                new Intent(app, MailWriterActivity.class).putExtras(extras)).setup().get();
        idleFor(500);
        return reopened;
    }

    /** A draft kept by the Save item, reopened and sent: its text/plain part has plain spaces. */
    @Test
    public void reopenedDraftIsSent() throws Exception {
        ActivityController<MailWriterActivity> writing = Robolectric.buildActivity(MailWriterActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:hanako@127.0.0.1")).setClass(app, MailWriterActivity.class)).setup();
        idleFor(300);
        writing.get().subjectEdit.setText("Quick note");
        writing.get().bodyEdit.insertText("See you at noon by the gate.");
        writing.get().saveMenuItem.performClick();
        assertTrue(writing.get().isFinishing());
        // The host destroys the finished writer, which ends its edit session.
        writing.pause().stop().destroy();
        long draftsId = MailFolderFacade.getFolders(app, accountId, 2, 1, 0)[0].getId();
        long draftId = MailCoreFacade.getMessages(app, accountId, draftsId, 1, 10)[0].getId();
        reopenDraft("Quick note", "hanako@127.0.0.1", draftId).sendMenuItem.performClick();
        long end = System.currentTimeMillis() + 15000;
        while (greenMail.getReceivedMessages().length < 1 && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        Object text = greenMail.getReceivedMessages()[0].getContent();
        assertTrue(String.valueOf(text), String.valueOf(text).contains("See you at noon by the gate."));
    }

    private MailWriterActivity newWriter() throws InterruptedException {
        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class,
                new Intent(app, MailWriterActivity.class)).setup().get();
        idleFor(300);
        return writer;
    }

    @Test
    public void sendWithoutRecipientShowsTheError() throws Exception {
        MailWriterActivity writer = newWriter();
        writer.sendMenuItem.performClick();
        idleFor(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.mailwriter_onlyone_error_message),
                shadowOf(dialog).getMessage().toString());
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    /** The palette's size, blink and its removal go into the body's HTML. */
    @Test
    public void paletteDecorationsGoIntoTheHtml() throws Exception {
        MailWriterActivity writer = newWriter();
        BodyEdit body = writer.bodyEdit;
        body.setText("");
        body.insertText("Big news");
        body.setSelection(0, 3);
        new WriterMenuActionHandler(writer, 1, null).handleAction(2);
        // Blink on the selection: the Set choice of the palette's dialog.
        MailWriterActivity.onPaletteSettingSelected(writer, 0, 0, false);
        String html = body.getHtmlText();
        assertTrue(html, html.contains("<font size=\"5\"><blink>Big</blink></font>"));
        // The Cancel choice takes an effect the selection has off again.
        assertTrue(body.toggleBold(0, 3));
        MailWriterActivity.onPaletteSettingSelected(writer, 0, 1, true);
        assertTrue(body.getHtmlText().indexOf("<blink>") < 0);
    }

    @Test
    public void overSizeAttachmentShowsTheError() throws Exception {
        MailWriterActivity writer = newWriter();
        // 25 MiB, the mail's limit, without writing its bytes.
        File big = new File(app.getCacheDir(), "big.bin");
        RandomAccessFile file = new RandomAccessFile(big, "rw");
        file.setLength(26214400L);
        file.close();
        writer.addAttachmentFile(big.getPath());
        idleFor(100);
        assertEquals(app.getString(R.string.dlg_msg_mail_max_size_over), ShadowToast.getTextOfLatestToast());
        assertEquals(0, writer.attachFilePaths.size());
    }

    /** A mail to two recipients with an attachment goes out through the account's SMTP server and is kept as sent. */
    @Test
    public void mailToTwoRecipientsIsSentAndKept() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:you@127.0.0.1,him@127.0.0.1"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Hello");
        intent.putExtra(Intent.EXTRA_TEXT, "Body text");
        intent.setClass(app, MailWriterActivity.class);
        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class, intent).setup().get();
        idleFor(300);
        File agenda = new File(app.getCacheDir(), "agenda.txt");
        try (FileOutputStream out = new FileOutputStream(agenda)) {
            out.write("Agenda".getBytes(StandardCharsets.US_ASCII));
        }
        writer.addAttachmentFile(agenda.getPath());
        idleFor(100);
        writer.sendMenuItem.performClick();
        long end = System.currentTimeMillis() + 15000;
        while (greenMail.getReceivedMessages().length < 2 && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("Hello", received[0].getSubject());
        assertTrue(GreenMailUtil.getWholeMessage(received[0]).contains("agenda.txt"));
        // The sent mail is kept in the sent folder once the engine has finished with it.
        long sentId = MailFolderFacade.getFolders(app, accountId, 1, 1, 0)[0].getId();
        while (MailFolderFacade.getFolderMessageCount(app, accountId, sentId) < 1 && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertEquals(1, MailFolderFacade.getFolderMessageCount(app, accountId, sentId));
    }

    /** A mailto: link with a cc part opens the writer with the cc recipient in place. */
    @Test
    public void mailToWithCcFillsTheCcRecipient() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:you@127.0.0.1?cc=him@127.0.0.1"));
        intent.setClass(app, MailWriterActivity.class);
        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class, intent).setup().get();
        idleFor(300);
        assertEquals(1, writer.recipientList.getCount(0));
        assertEquals(1, writer.recipientList.getCount(1));
    }

    /** New mail from the mail list's compose item; the action bar's home button leaves it again. */
    @Test
    public void composeFromTheListAndLeaveByHome() throws Exception {
        com.belnonex.mobile_phone.nxmail.Start.hostTheApp(app);
        Intent listIntent = new Intent(app, MailListActivity.class);
        listIntent.putExtra("FOLDER_KIND", 0);
        listIntent.putExtra("accountId", accountId);
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class, listIntent).setup().get();
        idleFor(300);
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        android.view.View compose = null;
        for (int i = 0; i < menu.size(); i++) {
            if (app.getString(R.string.maillist_menu_compose).contentEquals(menu.getItem(i).getTitle())) {
                compose = menu.getItem(i).getActionView().findViewById(R.id.actionbar_menu_item);
            }
        }
        compose.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MailWriterActivity.class.getName(), started.getComponent().getClassName());

        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class, started).setup().get();
        idleFor(300);
        assertEquals(0, writer.recipientList.getCount(0));
        writer.getActionBar().getCustomView().findViewById(R.id.home).performClick();
        assertTrue(writer.isFinishing());
    }

    /** A mail from Hanako to the account and Taro, copied to Jiro. */
    private static final String GROUP_MAIL = "From: Hanako <hanako@127.0.0.1>\r\nTo: me@127.0.0.1, taro@127.0.0.1\r\n"
            + "Cc: jiro@127.0.0.1\r\nSubject: Lunch\r\nDate: Mon, 1 Jun 2026 10:00:00 +0900\r\n"
            + "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=us-ascii\r\n\r\nNoon?\r\n";

    /** Stores a received mail (its raw text) in the account's inbox and returns it. */
    private MessageInfo receive(String raw) throws Exception {
        long inboxId = MailFolderFacade.getFolders(app, accountId, 0, 1, 1)[0].getId();
        File eml = new File(app.getFilesDir(), "received.eml");
        try (FileOutputStream out = new FileOutputStream(eml)) {
            out.write(raw.getBytes(StandardCharsets.US_ASCII));
        }
        assertTrue(MailCoreFacade.importEmlFile(app, accountId, inboxId, eml.getPath(), 0));
        return MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10)[0];
    }

    /** The writer the screen started, the mail's id added under the key the writer reads (see below). */
    private static MailWriterActivity startedWriter(Activity screen, MessageInfo received) {
        return Robolectric.buildActivity(MailWriterActivity.class,
                shadowOf(screen).getNextStartedActivity().putExtra("mInfoId", received.getId())).setup().get();
    }

    /**
     * Reply and forward of a received mail, as the mail screen starts them. The helper puts the
     * mail's id under a key the first commit leaves blank, so the test adds it under the key the
     * writer reads.
     */
    @Test
    public void replyAndForwardOfAReceivedMail() throws Exception {
        MessageInfo received = receive("From: Hanako <hanako@127.0.0.1>\r\nTo: me@127.0.0.1\r\nSubject: Lunch\r\n"
                + "Date: Mon, 1 Jun 2026 10:00:00 +0900\r\nMessage-ID: <lunch@127.0.0.1>\r\n"
                + "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=us-ascii\r\n\r\n"
                + "Noon at the station?\r\n");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new MailActionHelper().reply(screen, received);
        MailWriterActivity reply = startedWriter(screen, received);
        idleFor(500);
        String subject = reply.subjectEdit.getText().toString();
        assertTrue(subject, subject.startsWith("Re") && subject.endsWith("Lunch"));
        assertEquals(1, reply.recipientList.getCount(0));
        assertEquals("hanako@127.0.0.1", reply.recipientList.getAddresses().get(0));
        reply.finish();
        MailCore.closeEditor();

        new MailActionHelper().forward(screen, received);
        MailWriterActivity forward = startedWriter(screen, received);
        idleFor(500);
        subject = forward.subjectEdit.getText().toString();
        assertTrue(subject, subject.startsWith("F") && subject.endsWith("Lunch"));
        assertEquals(0, forward.recipientList.getCount(0));
    }

    /**
     * A reply to a mail received from the server is sent; the original is then marked answered on
     * the server too (the writer's broker listener has the folder's flags synced).
     */
    @Test
    public void sentReplyMarksTheOriginalAnsweredOnTheServer() throws Exception {
        GreenMailUtil.sendTextEmail("me@127.0.0.1", "hanako@127.0.0.1", "Lunch", "Noon?",
                greenMail.getSmtp().getServerSetup());
        long inboxId = MailFolderFacade.getFolders(app, accountId, 0, 1, 1)[0].getId();
        final int[] state = {0};
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inboxId}, new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                state[0] = operationState;
            }

            public void checkRoamingCallback(SyncOptions options, long syncCallback) {
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (state[0] != 5 && state[0] != -1 && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        MessageInfo received = MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10)[0];
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new MailActionHelper().reply(screen, received);
        MailWriterActivity reply = startedWriter(screen, received);
        idleFor(500);
        reply.sendMenuItem.performClick();
        StoredMessage original = greenMail.getManagers().getImapHostManager()
                .getInbox(greenMail.getUserManager().getUser("me")).getMessages().get(0);
        while (!original.isSet(Flags.Flag.ANSWERED) && System.currentTimeMillis() < end + 15000) {
            idleFor(100);
        }
        assertTrue(original.isSet(Flags.Flag.ANSWERED));
    }

    /** With "see the mail replied to" on, a reply to the group mail whose detail button is pulled down. */
    private MailWriterActivity replyWithTheOriginalPulledDown() throws Exception {
        SettingsStore.setSeeReplyToMail(true);
        MessageInfo received = receive(GROUP_MAIL);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new MailActionHelper().reply(screen, received);
        MailWriterActivity reply = startedWriter(screen, received);
        idleFor(500);
        // Pulling the detail button down opens the original mail under it.
        View detail = reply.findViewById(R.id.mailwriter_detaitl_btn);
        detail.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        detail.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 0, 100, 0));
        idleFor(300);
        return reply;
    }

    /**
     * With "see the mail replied to" on, the reply shows the original mail under the detail button;
     * its expander lists the original's recipients.
     */
    @Test
    public void replyShowsTheOriginalMailAndItsRecipients() throws Exception {
        MailWriterActivity reply = replyWithTheOriginalPulledDown();
        assertEquals(android.view.View.VISIBLE, reply.bottomBar.getVisibility());
        reply.findViewById(R.id.maildetail_info_expander_LL).performClick();
        idleFor(100);
        assertEquals(android.view.View.VISIBLE, reply.findViewById(R.id.maildetail_info_to).getVisibility());
        assertEquals(2, ((android.widget.GridView) reply.findViewById(R.id.maildetail_info_to_GV)).getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, reply.findViewById(R.id.maildetail_info_expander_IV).getVisibility());
    }

    /** A cell of the original's to grid handed back for reuse shows its new position's address. */
    @Test
    public void recycledRecipientCellShowsItsOwnAddress() throws Exception {
        MailWriterActivity reply = replyWithTheOriginalPulledDown();
        reply.findViewById(R.id.maildetail_info_expander_LL).performClick();
        android.widget.GridView grid = (android.widget.GridView) reply.findViewById(R.id.maildetail_info_to_GV);
        View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("taro@127.0.0.1", ((android.widget.TextView) cell.findViewById(R.id.maildetail_from_name_TV)).getText().toString());
    }

    /** Reply to all: the sender and the other recipients, without the account's own address. */
    @Test
    public void replyAllAddressesTheSenderAndTheOthers() throws Exception {
        MessageInfo received = receive(GROUP_MAIL);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new MailActionHelper().replyAll(screen, received);
        MailWriterActivity reply = startedWriter(screen, received);
        idleFor(500);
        assertEquals(2, reply.recipientList.getCount(0));
        assertEquals(1, reply.recipientList.getCount(1));
        java.util.List addresses = reply.recipientList.getAddresses();
        assertTrue(addresses.toString(), addresses.contains("hanako@127.0.0.1") && addresses.contains("taro@127.0.0.1")
                && addresses.contains("jiro@127.0.0.1") && !addresses.contains("me@127.0.0.1"));
    }

    /** A recipient chip held down is lifted out of the to field and dropped back into it. */
    @Test
    public void recipientIsDraggedAndDroppedBack() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:you@127.0.0.1,him@127.0.0.1"));
        intent.setClass(app, MailWriterActivity.class);
        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class, intent).setup().get();
        idleFor(300);
        assertEquals(2, writer.recipientList.getCount(0));
        writer.toContainer.getChildAt(0).findViewById(R.id.mail_to_displayname).performLongClick();
        idleFor(100);
        assertEquals(android.view.View.VISIBLE, writer.bccLayout2.getVisibility());
        assertEquals(1, writer.recipientList.getCount(0));
        writer.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(100);
        assertEquals(android.view.View.GONE, writer.bccLayout2.getVisibility());
        assertEquals(2, writer.recipientList.getCount(0));
        assertTrue(writer.recipientList.getAddresses().contains("you@127.0.0.1"));
    }

    /** An address typed into the to field and committed counts in the mail's size. */
    @Test
    public void typedRecipientCountsInTheMailSize() throws Exception {
        MailWriterActivity writer = newWriter();
        int before = writer.addressAdapter.getTotalSize();
        android.widget.TextView field = (android.widget.TextView) writer.toContainer.findViewById(R.id.mail_to_autoAddress_last);
        field.setText("you@127.0.0.1");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idleFor(100);
        assertEquals(1, writer.recipientList.getCount(0));
        assertEquals(before + "you@127.0.0.1".length(), writer.addressAdapter.getTotalSize());
    }

    /** Each palette box but the keyboard opens its panel, the first one tapped before the keyboard box. */
    @Test
    public void paletteBoxesOpenTheirPanels() throws Exception {
        MailWriterActivity writer = newWriter();
        shadowOf(writer).clickMenuItem(R.id.mailwriter_menu_paleet);
        for (int box : new int[] {R.id.paleet_textsize, R.id.paleet_textcolor, R.id.paleet_layout,
                R.id.paleet_bgcolor, R.id.paleet_more}) {
            writer.findViewById(box).performClick();
            idleFor(100);
            PopupWindow panel = shadowOf(app).getLatestPopupWindow();
            assertTrue(panel.isShowing());
            panel.dismiss();
        }
    }

    /**
     * The palette's "Add a template" asks first when the body has text; the chosen template goes
     * into the body and the text written so far stays.
     */
    @Test
    public void templateIsInsertedFromThePalette() throws Exception {
        MailWriterActivity writer = newWriter();
        writer.bodyEdit.insertText("See you at noon.");
        shadowOf(writer).clickMenuItem(R.id.mailwriter_menu_paleet);
        writer.findViewById(R.id.paleet_more).performClick();
        idleFor(100);
        ArrayList<View> items = new ArrayList<>();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewsWithText(items, "Add a template", View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(0).getParent()).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.template_insert_dialog_message), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Intent chooser = shadowOf(writer).getNextStartedActivityForResult().intent;
        assertEquals(TemplateSettingActivity.class.getName(), chooser.getComponent().getClassName());
        AttachmentInfo greeting = TemplateUtility.listTemplates(app)[0];
        shadowOf(writer).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("TemplateSelected", greeting.getId()));
        idleFor(300);
        String body = writer.bodyEdit.getPlainText();
        assertTrue(body, body.contains("See you at noon.") && body.contains("Hello") && body.contains("Best regards"));
    }

    /** With automatic signature on for the account, a new mail opens with the signature in its body. */
    @Test
    public void signatureIsAddedToANewMail() throws Exception {
        long signatureId = new SignatureDatabase().createSignature(accountId, "Taro, Tokyo office");
        SettingsStore.setSignatureAccountMode(1);
        SettingsStore.setDefaultSignature(accountId, (int) signatureId);
        SettingsStore.setAutomaticSignatureAddition(accountId, true);
        MailWriterActivity writer = newWriter();
        String body = writer.bodyEdit.getPlainText();
        assertTrue(body, body.contains("Taro, Tokyo office"));
    }

    /** The preview menu item shows the body on the preview screen. */
    @Test
    public void previewShowsTheBody() throws Exception {
        MailWriterActivity writer = newWriter();
        writer.bodyEdit.insertText("Draft for review");
        shadowOf(writer).clickMenuItem(R.id.mailwriter_menu_preview);
        Intent preview = shadowOf(writer).getNextStartedActivity();
        assertEquals(MailWriterPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("bodypreview").contains("Draft for review"));
        MailWriterPreviewActivity shown = Robolectric.buildActivity(MailWriterPreviewActivity.class, preview).setup().get();
        assertTrue(shown.webView != null && shown.webView.getParent() != null);
    }

    /** A file shared from another app (ACTION_SEND) becomes the new mail's attachment. */
    @Test
    public void sharedFileBecomesAnAttachment() throws Exception {
        File shared = new File(app.getExternalFilesDir(null), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write("shared notes".getBytes(StandardCharsets.US_ASCII));
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        intent.setClass(app, MailWriterActivity.class);
        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class, intent).setup().get();
        idleFor(1000);
        assertEquals(1, writer.attachFilePaths.size());
    }

}
