/*
 * Tests the mail list in SMS mode against the platform SMS provider. openSmsList prepares an
 * account, starts the host, inserts one inbox message and builds MailListActivity with FOLDER_KIND
 * 16; each test then takes the adapter of the current scroll screen and acts on it. New arrivals
 * and deletes finish off the test thread, so the tests poll with short real sleeps while idling
 * the main looper. Deletes go through deleteTheSelected, which needs an item already added to the
 * adapter's selectedItems.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import java.time.Duration;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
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
 * The mail list's SMS mode lists the provider's SMS and follows new arrivals: a tap opens one in
 * the detail screen, and a chosen SMS is deleted from the provider after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmsListTest {

    @Before
    public void setUp() {
        // Free blocks on the data directory, registered before the application starts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /** The mail list in SMS mode (FOLDER_KIND 16, as SMSDetailActivity opens it) over one SMS in the provider. */
    private MailListActivity openSmsList() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        MailDetailActivityTest.popAccount(app);
        // The host is started around the application before the list is opened.
        com.belnonex.mobile_phone.nxmail.Start.hostTheApp(app);
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, "09011112222");
        v.put(Telephony.Sms.BODY, "Delete me");
        // Date 1000 is earlier than the 2000 of the arrival below, so the arrival sorts ahead of
        // this message.
        v.put(Telephony.Sms.DATE, 1000L);
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);

        Intent intent = new Intent(app, MailListActivity.class);
        intent.putExtra("FOLDER_KIND", 16);
        MailListActivity activity = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        // The idle lets list loading posted during setup reach the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tapOpensTheSmsInTheDetail() throws Exception {
        MailListActivity activity = openSmsList();
        // currentScreen picks the scroll layout's page that shows the SMS list; the adapter and
        // the list view are both taken from that page.
        MailListAdapter sms = activity.getAccountAdapterAt(activity.scrollLayout.currentScreen);
        ListView list = (ListView) activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen)
                .findViewById(R.id.mail_listView);
        // The row is built with getView and touched directly: a down at time 0 and an up at 10 ms
        // on the same point make a tap.
        View row = sms.getView(0, null, list).findViewById(R.id.mail_lay);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advances the clock 100 ms so a click posted after the touch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSDetailActivity.class.getName(), next.getComponent().getClassName());
        // position 0 is the tapped row, and mailcount 1 is the single SMS in the list.
        assertEquals(0, next.getIntExtra("position", -1));
        assertEquals(1, next.getIntExtra("mailcount", -1));
    }

    @Test
    public void anArrivingSmsJoinsTheList() throws Exception {
        MailListActivity activity = openSmsList();
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        MailListAdapter sms = activity.getAccountAdapterAt(activity.scrollLayout.currentScreen);
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, "09033334444");
        v.put(Telephony.Sms.BODY, "Just arrived");
        v.put(Telephony.Sms.DATE, 2000L);
        // The test only inserts into the provider; the list has to notice the change by itself.
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
        // Waits up to about one second (50 × 20 ms) for the adapter to grow.
        for (int i = 0; i < 50 && sms.getCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, sms.getCount());
        // The later date puts the new message first.
        assertEquals("Just arrived", ((SmsInfo) sms.getItem(0)).getBody());
    }

    /** Delete on the list's bar, confirmed; waits until the list is empty or a second has passed. */
    private static void deleteTheSelected(MailListActivity activity, MailListAdapter sms) throws Exception {
        // The delete button lives on the current page, and its confirmation is the latest dialog
        // shown.
        activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen)
                .findViewById(R.id.mail_delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns after about one second even if items remain; the callers assert the outcome
        // themselves.
        for (int i = 0; i < 50 && sms.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deleteAfterAScrollStillRemovesTheSms() throws Exception {
        MailListActivity activity = openSmsList();
        MailListAdapter sms = activity.getAccountAdapterAt(activity.scrollLayout.currentScreen);
        // The selection goes straight into the adapter's selectedItems, which the delete then acts
        // on.
        sms.selectedItems.add(sms.items.get(0));
        // A scroll-state change arrives between selecting and deleting; the delete must still
        // remove the selected SMS from the provider.
        activity.onListScrollStateChanged(5, 3);
        deleteTheSelected(activity, sms);
        // Counted in the provider, not the adapter, so the check is on what was actually deleted.
        assertEquals(0, SmsContactResolver.getSmsCount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void deleteFromTheSmsListRemovesIt() throws Exception {
        MailListActivity activity = openSmsList();
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        MailListAdapter sms = activity.getAccountAdapterAt(activity.scrollLayout.currentScreen);
        assertNotNull("SMS mode lists the provider's SMS", sms);
        assertEquals(1, sms.getCount());

        sms.selectedItems.add(sms.items.get(0));
        deleteTheSelected(activity, sms);
        assertEquals(0, SmsContactResolver.getSmsCount(app));
        // The delete thread's last progress closes the dialog and reloads the list.
        assertEquals(0, sms.getCount());
        // progressDialog is static on MailListActivity, so it is read through the class.
        assertFalse(MailListActivity.progressDialog.isShowing());
    }
}
