/*
 * Stores an HTML mail in a fresh account and has MailWriterDetailViewFactory load it. The factory
 * reports the finished load by sending one message to a Handler. The helper storedMail prepares
 * the mail core in order: disk stats, initialization, a new account, and an EML import into the
 * account's first receive folder. The test then polls the main looper until the handler has a
 * message and calls revealContent twice. After each call it reads the page that revealContent
 * writes.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.nxmail.view.RevealView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The original mail shown under a reply in the writer: its body is loaded and shown as text or as HTML. */
@RunWith(RobolectricTestRunner.class)
public class MailWriterDetailViewFactoryTest {
    /**
     * The body has a bold word and an &amp; entity, so the text view and the HTML view differ.
     * Header lines end in CRLF, as the mail message format requires. Every character is ASCII, so
     * the US-ASCII encoding below loses nothing.
     */
    private static final String EML = "From: Hanako <hanako@127.0.0.1>\r\n"
            + "To: Taro <taro@127.0.0.1>\r\n"
            + "Subject: Meeting notes\r\n"
            + "Date: Tue, 15 Dec 2026 10:00:00 +0900\r\n"
            + "Message-ID: <writer-detail-1@127.0.0.1>\r\n"
            + "MIME-Version: 1.0\r\n"
            + "Content-Type: text/html; charset=UTF-8\r\n"
            + "\r\n"
            + "<html><body><p>Agenda for <b>Friday</b> &amp; more</p></body></html>\r\n";

    private static MessageInfo storedMail(Application app) throws Exception {
        // Gives Robolectric's StatFs shadow block counts for the data directory before the mail
        // core is initialized and the account is added.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        // The nanoTime suffix keeps this account's name distinct from any account added earlier in
        // the same process.
        long accountId = MailCoreFacade.addAccount(app, new AccountInfo("wd" + System.nanoTime(), "Taro",
                "taro@127.0.0.1", true, new ImapServerInfo(0, "127.0.0.1", "3143", "taro", "pw"),
                new ServerInfo(0, "127.0.0.1", "3025", "taro", "pw")));
        // The first folder of the receive kind is taken as the inbox that the EML is imported
        // into.
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        File eml = new File(app.getFilesDir(), "writer-detail.eml");
        try (FileOutputStream out = new FileOutputStream(eml)) {
            out.write(EML.getBytes(StandardCharsets.US_ASCII));
        }
        assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
        return MailCoreFacade.getMessages(app, accountId, inbox.getId(), 1, 10)[0];
    }

    @Test
    public void originalMailIsLoadedAndShownAsTextOrHtml() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageInfo mail = storedMail(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> messages = new ArrayList<Message>();
        // Each message is copied with Message.obtain(msg) because the framework recycles the
        // original after handleMessage returns. Without the copy, its what and obj fields would be
        // cleared before the assertions read them.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        RevealView view = new RevealView(activity, handler);
        MailWriterDetailViewFactory factory = new MailWriterDetailViewFactory(activity, handler, view,
                new IdInfo(mail.getAccountId(), mail.getFolderId(), mail.getId()));
        // Turns loading on before startCreateView. The test later expects
        // isLoadMailWriterDetailViewFinish() to be true and the body string to hold the raw HTML.
        factory.setLoadMailWriterDetailView(true);

        factory.startCreateView();
        // Polls at most 100 times with a 50 ms sleep each, about five seconds, and stops at the
        // first message. Idling the main looper delivers anything posted to the handler, and the
        // sleep gives the load time to finish.
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, messages.size());
        // Exactly one message, with what 16 and obj Boolean.TRUE, is what the test takes as a
        // finished, successful load.
        assertEquals(16, messages.get(0).what);
        assertEquals(Boolean.TRUE, messages.get(0).obj);
        assertTrue(factory.isLoadMailWriterDetailViewFinish());
        assertTrue(factory.getmBodyString(), factory.getmBodyString().contains("<b>Friday</b>"));

        // Text mode (the default) shows the body's text, escaped, in a page of its own.
        factory.revealContent();
        File page = new File(activity.getFilesDir(), "tmp.html");
        // The page is read as UTF-16, the encoding revealContent writes it in.
        String shown = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_16);
        // In text mode the page holds the words without the b tags, and the ampersand still
        // appears as &amp;.
        assertTrue(shown, shown.contains("Agenda for Friday &amp; more"));
        assertFalse(shown, shown.contains("<b>"));

        // Switching shows the mail's own HTML, with JavaScript off.
        assertTrue(factory.isRevealHtml());
        // The second call overwrites the same tmp.html file, so the page is read again from the
        // same path.
        factory.revealContent();
        shown = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_16);
        assertTrue(shown, shown.contains("<b>Friday</b>"));
        assertFalse(view.getSettings().getJavaScriptEnabled());
    }
}
