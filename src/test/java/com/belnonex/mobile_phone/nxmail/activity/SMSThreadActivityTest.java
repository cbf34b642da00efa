/*
 * Fills the SMS provider with three messages: two in one conversation with 09011112222 (received
 * at 1000, sent at 2000) and one from another number at 3000. It then opens SMSThreadActivity on
 * that conversation's thread id. The adapter must hold only that conversation's two rows, oldest
 * first, and label the user's own message with R.string.conversational_my. A click on row 0 must
 * start SMSDetailActivity with extras that lead back to the same SMS.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Telephony;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.Start;
import com.belnonex.mobile_phone.nxmail.model.ListItem;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The thread view lists one conversation, oldest first (the other party's SMS under their number,
 * the user's own under "me"); a tap on a bubble opens that SMS in the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SMSThreadActivityTest {

    /**
     * Inserts into the given box URI, so the Inbox and Sent URIs decide whose message each row is.
     */
    private static void put(FujitsuMailApp app, Uri box, String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        app.getContentResolver().insert(box, v);
    }

    @Test
    public void listsTheConversationAndOpensAnSms() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        Start.hostTheApp(app);
        put(app, Telephony.Sms.Inbox.CONTENT_URI, "09011112222", "Lunch?", 1000L);
        put(app, Telephony.Sms.Sent.CONTENT_URI, "09011112222", "Noon is fine", 2000L);
        // A second number, so a row count of 2 proves the list keeps to one thread.
        put(app, Telephony.Sms.Inbox.CONTENT_URI, "09033334444", "Another thread", 3000L);
        // Takes the thread id from the SMS that getSmsList returns for these arguments; the
        // two-row check below confirms it is the 09011112222 conversation.
        long thread = SmsContactResolver.getSmsList(app, -1L, 2, 1)[0].getThreadId();

        Intent intent = new Intent(app, SMSThreadActivity.class);
        intent.putExtra("threadId", thread);
        intent.putExtra("phoneNumber", "09011112222");
        SMSThreadActivity activity = Robolectric.buildActivity(SMSThreadActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        // Only the two SMS of this thread; the 3000 message is left out.
        assertEquals(2, rows.getCount());
        ListItem theirs = (ListItem) rows.getItem(0);
        assertEquals("Lunch?", theirs.getMessage());
        assertEquals("09011112222", theirs.getPhoneNumber());
        ListItem mine = (ListItem) rows.getItem(1);
        assertEquals("Noon is fine", mine.getMessage());
        // The user's own message carries the conversational_my string instead of a number.
        assertEquals(app.getString(R.string.conversational_my), mine.getContent());

        // A null convertView makes the adapter build row 0 afresh, the oldest SMS.
        rows.getView(0, null, list).findViewById(R.id.converastional_item_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The check below passes the position extra plus one to getSmsList, so the extras from row
        // 0 must lead back to "Lunch?".
        assertEquals(SMSDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail reads the SMS by thread and position (newest first).
        assertEquals("Lunch?", SmsContactResolver.getSmsList(app, next.getLongExtra("messageId", -2L),
                next.getIntExtra("position", -1) + 1, 1)[0].getBody());
    }
}
