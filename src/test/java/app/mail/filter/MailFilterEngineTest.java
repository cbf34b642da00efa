/*
 * Robolectric tests of MailFilterEngine's learning. Each test feeds a batch of sender and subject
 * pairs for one folder, waits for the engine's two handlers to drain, and checks what the callback
 * reported. A test contacts provider is registered under the com.android.contacts authority, so
 * that sender addresses can map to contact and group ids. Together the cases show that three mails
 * are needed for a proposal, that a sender or contact is kept only when all of the mails share it,
 * and that the subject shrinks to the part every mail has in common.
 */
package app.mail.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.provider.ContactsProviderStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailFilterEngineTest {
    /**
     * Each entry holds the callback's five arguments in order: folderId, cids, cgids, from,
     * subject. The list is locked because the callback arrives through the engine's handler and
     * not from the test's own code.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();
    private MailFilterEngine engine;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        engine = new MailFilterEngine(RuntimeEnvironment.getApplication(), new LearningCallback() {
            @Override
            public void onResult(long folderId, long[] cids, long[] cgids, String from, String subject) {
                synchronized (results) {
                    results.add(new Object[] {folderId, cids, cgids, from, subject});
                }
            }
        });
    }

    @After
    public void tearDown() {
        engine.release();
    }

    private static void await(Handler handler) throws InterruptedException {
        // A looper runs messages in order, so once this posted countdown has run, everything
        // queued on the handler before it has run too. The 60-second bound turns a stuck handler
        // into a test failure instead of a hang.
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    /** Runs the learning batch and waits until the analysis it asks for has reported. */
    private void learn(String[][] mails, long folderId) throws InterruptedException {
        engine.begin();
        for (int i = 0; i < mails.length; i++) {
            // The second argument numbers the mails 1, 2, 3 within the batch.
            engine.addRequest(1, i + 1, mails[i][0], mails[i][1], folderId);
        }
        engine.execute();
        await(engine.filterHandler); // rows stored, analysis queued behind
        await(engine.filterHandler); // analysis done, result posted
        // The result handler can be waited on only after the filter handler has posted the result
        // to it.
        await(engine.resultHandler);
    }

    @Test
    public void threeMailsFromOneSenderToOneFolderProposeARule() throws Exception {
        learn(new String[][] {
                {"news@example.com", "Weekly report 1"},
                {"news@example.com", "Weekly report 2"},
                {"news@example.com", "Re: Weekly report 3"}}, 7L);

        assertEquals(1, results.size());
        Object[] r = results.get(0);
        assertEquals(7L, r[0]);
        // No sender here is in the contacts, so no contact ids or group ids are reported.
        assertNull(r[1]);
        assertNull(r[2]);
        assertEquals("news@example.com", r[3]);
        // The three subjects share only "Weekly report": the numbers at the end differ, and the
        // "Re: " prefix on the third does not stop the match.
        assertEquals("Weekly report", r[4]);
    }

    @Test
    public void twoMailsAreNotEnough() throws Exception {
        learn(new String[][] {
                {"news@example.com", "Weekly report 1"},
                {"news@example.com", "Weekly report 2"}}, 7L);

        // Two mails make no proposal at all, so the callback never runs.
        assertTrue(results.isEmpty());
    }

    @Test
    public void differentSendersLeaveOnlyTheCommonSubject() throws Exception {
        learn(new String[][] {
                {"a@example.com", "Sale today"},
                {"b@example.com", "Sale tomorrow"},
                {"c@example.com", "Sale now"}}, 3L);

        assertEquals(1, results.size());
        // Three different senders leave no common sender, so only the subject "Sale", which all
        // three contain, is proposed.
        assertNull(results.get(0)[3]);
        assertEquals("Sale", results.get(0)[4]);
    }

    private static void addData(long rawContactId, String mimeType, String data1) {
        // Inserts one data row for the raw contact; data1 holds an address, a phone number or a
        // group id, depending on the mime type.
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", rawContactId);
        v.put("mimetype", mimeType);
        v.put("data1", data1);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.android.contacts/data"), v);
    }

    @Test
    public void aSenderInTheContactsIsLearnedAsTheContactWithItsGroups() throws Exception {
        addData(12, "vnd.android.cursor.item/email_v2", "friend@example.com");
        addData(12, "vnd.android.cursor.item/phone_v2", "090-1111-2222");
        // For group membership, data1 is the group id, here 5, which the engine stores as cgids.
        addData(12, "vnd.android.cursor.item/group_membership", "5");
        learn(new String[][] {
                {"friend@example.com", "Lunch"},
                {"friend@example.com", "Dinner"}}, 4L);
        // The two-mail batch proposes nothing, but the rows it stored already hold contact 12 and
        // group 5 as text, read here straight from the engine's database.
        SQLiteDatabase db = engine.dbHolder.helper.getReadableDatabase();
        Cursor c = db.query("mails", new String[] {"cids", "cgids"}, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("12", c.getString(0));
        assertEquals("5", c.getString(1));
        c.close();
        db.close();

        // This third mail from the same sender, sent in a new batch, brings the folder to three
        // mails, so a proposal now follows and names contact 12.
        learn(new String[][] {{"friend@example.com", "Trip"}}, 4L);

        assertEquals(1, results.size());
        assertArrayEquals(new long[] {12L}, (long[]) results.get(0)[1]);
        // from is null because the sender is proposed as a contact id and not as an address.
        assertNull(results.get(0)[3]);
    }

    /** Contact ids that not all three mails share propose no contact rule. */
    @Test
    public void contactsNotSharedByAllMailsProposeNoContactRule() throws Exception {
        addData(12, "vnd.android.cursor.item/email_v2", "friend@example.com");
        addData(13, "vnd.android.cursor.item/email_v2", "other@example.com");
        learn(new String[][] {
                {"friend@example.com", "Sale today"},
                {"other@example.com", "Sale tomorrow"},
                {"friend@example.com", "Sale now"}}, 4L);

        assertEquals(1, results.size());
        // Contact 13 sent only the second mail, so no contact is common to all three and cids
        // stays null; the shared subject "Sale" is still proposed.
        assertNull(results.get(0)[1]);
        assertEquals("Sale", results.get(0)[4]);
    }
}
