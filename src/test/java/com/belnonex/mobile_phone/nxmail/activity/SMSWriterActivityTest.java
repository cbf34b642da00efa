/*
 * Drives the SMS writer under Robolectric: each test builds the activity from an intent, lets work
 * handed to the UI handler run on the main looper, then checks the shadow SmsManager, the SMS
 * provider on the "sms" authority, the saved instance state or the latest alert dialog. The
 * replyAndSend helper relies on setUp having registered storage, a default account and the SMS
 * provider first. The contacts tests register a contacts provider themselves and fill it, through
 * addPhone or direct inserts, before the activity is built.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.inputmethod.EditorInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import host.provider.ContactsProviderStandIn;
import host.provider.SmsProviderStandIn;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The SMS writer opened as a reply (as SMSDetailActivity opens it) sends through SmsManager and
 * keeps the message in the sent box; a message over one SMS is cut to the word-count limit.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SMSWriterActivityTest {
    /**
     * The Robolectric application cast to the app's own class; set in setUp and shared by the
     * helpers and tests.
     */
    private FujitsuMailApp app;

    @Before
    public void setUp() throws Exception {
        // Registers the data directory with free blocks, so storage checks made while the app
        // starts find room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // The writer's editor comes from the mail core for the default account.
        SettingsStore.setDefaultAccountId(MailDetailActivityTest.popAccount(app));
        // Registers the SMS provider under the "sms" authority, so the message the writer stores
        // can be read back through SmsContactResolver.
        Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
    }

    /** Opens a reply to the number, types the body and presses send once it is enabled. */
    private SMSWriterActivity replyAndSend(String number, String body) throws Exception {
        // The extras match what the detail screen passes for a reply: mail type 2, the number to
        // answer and the body being answered; the writer resolves the number into its recipients.
        Intent intent = new Intent(app, SMSWriterActivity.class);
        intent.putExtra("mailType", 2);
        intent.putExtra("phoneNumber", number);
        intent.putExtra("body", "earlier message");
        // setup() takes the activity through create, start and resume before the polling below
        // begins.
        SMSWriterActivity activity = Robolectric.buildActivity(SMSWriterActivity.class, intent).setup().get();
        // The recipient is looked up on a thread and handed to the UI handler.
        for (int i = 0; i < 50 && activity.recipients.isEmpty(); i++) {
            // Polls up to 50 times with 20 ms real sleeps, about one second, and idles the main
            // looper each pass so the handler's message is delivered; if the list is still empty,
            // get(0) below throws.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(number, activity.recipients.get(0));
        activity.bodyEdit.setText(body);
        // Advances the main looper's clock by 3.5 s, so delayed tasks posted after the text change
        // run before the send button's state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(activity.sendMenuView.isEnabled());
        activity.sendMenuView.performClick();
        // The idle lets the send and the steps after it run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void replyIsSentAndKeptInTheSentBox() throws Exception {
        SMSWriterActivity activity = replyAndSend("09011112222", "On my way");
        // The shadow SmsManager records the last single-part send; its destination must be the
        // number being answered.
        assertEquals("09011112222",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // Reads the stored messages back: exactly one must exist, of type 2 (the sent type in the
        // platform SMS provider), holding the typed body.
        SmsInfo[] sent = SmsContactResolver.getSmsList(app, -1L, 1, 10);
        assertEquals(1, sent.length);
        assertEquals(2, sent[0].getType());
        assertEquals("On my way", sent[0].getBody());
        // After a successful send the writer closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wordCountLimitsALongMessage() throws Exception {
        // 170 plain letters, more than one 7-bit SMS holds: the body is cut to the 160-character
        // limit and still goes out as a single message.
        String plain = new String(new char[170]).replace('\0', 'a');
        replyAndSend("09011112222", plain);
        assertEquals(160, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().length());

        // 80 copies of a character outside the 7-bit alphabet: the limit becomes 70, the
        // single-SMS size for 16-bit text.
        String wide = new String(new char[80]).replace('\0', '\u3042');
        // A second writer with another number; getLastSentTextMessageParams now reports this send.
        replyAndSend("09033334444", wide);
        assertEquals(70, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().length());
    }

    /** 160 characters with a bracket fit the word count but take 161 septets, two SMS parts. */
    @Test
    public void textOverOneSmsWithinTheWordCountGoesInParts() throws Exception {
        // 159 single-septet letters plus '[', which the GSM 7-bit alphabet codes as an escape and
        // a character: 159 + 2 = 161 septets, one over a single SMS, though the text is only 160
        // characters.
        String text = new String(new char[159]).replace('\0', 'a') + "[";
        replyAndSend("09011112222", text);
        // The multipart record must hold two parts that join back to the full text, so nothing was
        // cut.
        List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
        assertEquals(2, parts.size());
        assertEquals(text, String.join("", parts));
    }

    /**
     * Adds one phone row to the contacts data table: contact_id groups the rows of one contact,
     * the phone MIME type marks the row as a number, and data1 holds the number.
     */
    private void addPhone(long contactId, String name, String number) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contactId);
        v.put("display_name", name);
        v.put("mimetype", "vnd.android.cursor.item/phone_v2");
        v.put("data1", number);
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), v);
    }

    /**
     * The third number of a contact is typed, then another contact with one number is picked from
     * the phone book; leaving the screen saves the picked number.
     */
    @Test
    public void pickedContactIsSavedAfterAnotherContactsThirdNumber() {
        // The contacts provider must be in place before the activity is built. Contact 1 gets one
        // number and contact 2 gets three.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        addPhone(1L, "Taro", "09055556666");
        addPhone(2L, "Hanako", "09011110001");
        addPhone(2L, "Hanako", "09011110002");
        addPhone(2L, "Hanako", "09011110003");
        ActivityController<SMSWriterActivity> controller =
                Robolectric.buildActivity(SMSWriterActivity.class, new Intent(app, SMSWriterActivity.class)).setup();
        SMSWriterActivity activity = controller.get();
        // Typing contact 2's third number and pressing Done resolves it to that contact's name, so
        // the lookup is not limited to a contact's first number.
        activity.phoneAutoComplete.setText("09011110003");
        activity.phoneAutoComplete.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Hanako", activity.phoneTextView.getText().toString());

        // The phone-book button starts a pick for result; answering with contact 1's URI replaces
        // the shown name.
        activity.findViewById(R.id.mSmsWriter_PhoneBook).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        assertEquals("Taro", activity.phoneTextView.getText().toString());

        // The saved state must carry the picked contact's only number, not the number typed
        // before.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertEquals("09055556666", saved.getString("phoneNumber"));
    }

    /**
     * The user-information item lists the owner's profile: an organization row of the profile
     * with all its parts empty is left out, and the profile's address is offered.
     */
    @Test
    public void userInformationSkipsAnEmptyOrganization() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        // Both rows go under contact_id 1: the organization row has no data columns at all, and
        // the email row holds one address.
        ContentValues organization = new ContentValues();
        organization.put("contact_id", 1L);
        organization.put("mimetype", "vnd.android.cursor.item/organization");
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), organization);
        ContentValues email = new ContentValues();
        email.put("contact_id", 1L);
        email.put("mimetype", "vnd.android.cursor.item/email_v2");
        email.put("data1", "me@127.0.0.1");
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), email);
        SMSWriterActivity activity =
                Robolectric.buildActivity(SMSWriterActivity.class, new Intent(app, SMSWriterActivity.class)).setup().get();
        activity.bodyEdit.requestFocus();
        // The menu item is fired directly, without building an options menu; the list dialog it
        // shows must hold one entry, the address.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.smswriter_menu_user_information_insert));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, picker.getListView().getAdapter().getCount());
        assertEquals("me@127.0.0.1", picker.getListView().getAdapter().getItem(0));
    }
}
