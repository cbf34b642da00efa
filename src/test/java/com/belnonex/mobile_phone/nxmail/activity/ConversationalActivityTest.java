/*
 * Builds a two-mail thread by writing EML files into the app's files directory and importing them
 * into an account's inbox. It then opens the conversation screen on the reply and checks that it
 * shows two rows and the thread title without the reply prefix. Next it taps the oldest row,
 * builds the detail screen from the intent the conversation started, and checks that the detail's
 * home control starts the conversation screen again. The headers handed to importEml are what link
 * the two mails into one thread.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The conversation view lists the thread of the mail it is opened for: a mail and its reply, both
 * stored through the code's own EML import, show as two chat rows; a tap on a row opens that mail,
 * and the reading screen's home returns to the conversation.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationalActivityTest {

    /** Room on /data before the app starts (MailCoreFacade.initialize needs free storage). */
    @Before
    public void setUp() {
        // Total, free and available block counts are all equal, so the data volume reads as wholly
        // free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void conversationListsTheThread() throws Exception {
        // The runtime application is the app class itself, so the facades called below work on its
        // data.
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // Reuses the detail-screen test's account setup; the returned id scopes the folder lookup,
        // the imports and the listing.
        long accountId = MailDetailActivityTest.popAccount(app);
        // Takes the first receive-kind folder of the account as the inbox; if the array came back
        // empty, the index would throw here.
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        // The thread's root mail, with its own Message-ID and the earlier Date.
        importEml(app, accountId, inbox, "first.eml", "Subject: Lunch\r\n"
                + "Message-ID: <lunch-1@127.0.0.1>\r\n"
                + "Date: Tue, 15 Dec 2026 10:00:00 +0900\r\n", "Lunch at noon?");
        // In-Reply-To and References both carry the root's Message-ID, which ties this reply to
        // the root; its Date is an hour later.
        importEml(app, accountId, inbox, "reply.eml", "Subject: RE: Lunch\r\n"
                + "Message-ID: <lunch-2@127.0.0.1>\r\n"
                + "In-Reply-To: <lunch-1@127.0.0.1>\r\n"
                + "References: <lunch-1@127.0.0.1>\r\n"
                + "Date: Tue, 15 Dec 2026 11:00:00 +0900\r\n", "Noon is fine.");
        // Element 0 is taken as the reply, so the test relies on this listing putting the newer
        // mail first.
        List inboxList = MailDataManager.getInstance().getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId});
        MessageInfo reply = (MessageInfo) inboxList.get(0);

        // The extras name the reply the conversation is built around; mailTitle still has the
        // reply prefix, which the title check below expects to be gone.
        Intent intent = new Intent(app, ConversationalActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("accountId", reply.getAccountId());
        intent.putExtra("folderId", reply.getFolderId());
        intent.putExtra("messageId", reply.getId());
        intent.putExtra("mailTitle", "RE: Lunch");
        intent.putExtra("displayName", "Hanako");
        // setup() runs create, start, resume and makes the activity visible in one call.
        ConversationalActivity activity = Robolectric.buildActivity(ConversationalActivity.class, intent).setup().get();
        // Drains the main looper so list loading that was posted to it finishes before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.list);
        assertNotNull(list);
        // Two rows: the root mail and its reply.
        assertEquals(2, list.getAdapter().getCount());
        TextView title = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
        // "RE: Lunch" with "RE:" taken off leaves " Lunch", so the expected text keeps the leading
        // space.
        assertEquals(" Lunch", title.getText().toString());

        // A tap on the first row (the oldest mail) opens that mail; home returns to the conversation.
        list.getChildAt(0).findViewById(R.id.converastional_item_layout).performClick();
        // The started intent is only recorded by the shadow, not launched, so the detail screen is
        // built from it by hand.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, opened).setup().get();
        // Advances the paused main-looper clock by two seconds, so tasks posted with a delay up to
        // that run before the subject is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The subject without the prefix shows the oldest row opened the root mail, not the reply.
        assertEquals("Lunch", detail.getCurrentMessageInfo().getSubjectInfo().getTitle());
        detail.getActionBar().getCustomView().findViewById(R.id.home).performClick();
        assertEquals(ConversationalActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Writes one plain-text mail with the same sender and recipient each time, the caller's
     * headers, MIME headers, a blank CRLF line ending the header block and the body, all as
     * US-ASCII, then imports it.
     */
    private static void importEml(FujitsuMailApp app, long accountId, FolderInfo inbox, String name,
            String headers, String body) throws Exception {
        // A file of the same name would be overwritten, so each mail needs its own name.
        File eml = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(eml)) {
            out.write(("From: Hanako <hanako@127.0.0.1>\r\n" + "To: Taro <taro@127.0.0.1>\r\n" + headers
                    + "MIME-Version: 1.0\r\n" + "Content-Type: text/plain; charset=US-ASCII\r\n" + "\r\n"
                    + body + "\r\n").getBytes(StandardCharsets.US_ASCII));
        }
        // The import result is asserted, so a mail the import rejects stops the test here instead
        // of at the row count.
        assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
    }
}
