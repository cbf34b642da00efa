/*
 * Tests the writer's To field end to end against a contacts provider that holds rows the test
 * inserts itself. Setup builds a To container whose last row holds the input field and wires a
 * RecipientList and a ToAddressManager to it. Each confirmed recipient adds a row just before that
 * input row and an entry kept under the hash code of one of the row's views. Three paths are
 * checked: picking a contact directly, picking a suggestion while typing, and typing text then
 * pressing the action key. Messages sent to the handler are collected so a test can check that the
 * writer was notified.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import com.belnonex.mobile_phone.nxmail.util.RecipientFieldsHelper;

import host.provider.ContactsProviderStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The writer's To field: a contact picked from the address book or an address typed and confirmed
 * becomes a recipient entry and a row; the mail size counts the recipients.
 */
@RunWith(RobolectricTestRunner.class)
public class ToAddressManagerTest {
    /**
     * The To container. Recipient rows go in before its last child.
     */
    private Activity activity;
    private LinearLayout toRows;
    /**
     * The input field in the last row. Its id is the one ToAddressManager looks up to attach its
     * listeners.
     */
    private AutoCompleteTextView lastField;
    private RecipientList recipients;
    private ToAddressManager manager;
    /**
     * Records the what code of every message the manager sends to the handler.
     */
    private final List<Integer> messages = new ArrayList<Integer>();

    @Before
    public void setUp() {
        // Registers a provider under the contacts authority, so the inserts and lookups through
        // ContactsContract below reach it.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Contact 1 gets two email rows. A lookup by this contact then returns both addresses, in
        // insertion order.
        addEmail(1, "Hanako", "hanako@127.0.0.1");
        addEmail(1, "Hanako", "hanako.home@127.0.0.1");
        // The writer's To rows: recipient rows are added before the last row, the input field.
        toRows = new LinearLayout(activity);
        LinearLayout lastRow = new LinearLayout(activity);
        lastField = new AutoCompleteTextView(activity);
        lastField.setId(R.id.mail_to_autoAddress_last);
        lastRow.addView(lastField);
        toRows.addView(lastRow);
        activity.setContentView(toRows);
        // The To container goes in as the first layout, so this RecipientList adds To rows there.
        // The other fields get empty layouts.
        recipients = new RecipientList(activity, new RecipientFieldsHelper(toRows, new LinearLayout(activity),
                new LinearLayout(activity), new EditText(activity), new LinearLayout(activity), new LinearLayout(activity)));
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        // The manager is built after the views and the RecipientList exist, because it hooks into
        // lastField and recipients when it is created.
        manager = new ToAddressManager(toRows, activity, handler, recipients, 0, null);
    }

    /**
     * Inserts one email data row with the columns the contacts queries read: contact_id,
     * display_name, mimetype and data1 for the address.
     */
    private void addEmail(long contactId, String name, String address) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contactId);
        v.put("display_name", name);
        v.put("mimetype", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        v.put("data1", address);
        activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /**
     * Checks that the To list holds exactly one entry and returns it. Entries are looked up by the
     * hash code of the row's name label.
     */
    private RecipientEntry onlyEntry() {
        assertEquals(1, recipients.getCount(0));
        RecipientEntry entry = recipients.getRecipient(0, ((View) lastRowLabel()).hashCode());
        assertTrue(entry != null);
        return entry;
    }

    private TextView lastRowLabel() {
        // The row just before the input row is the one most recently added.
        return (TextView) toRows.getChildAt(toRows.getChildCount() - 2).findViewById(R.id.mail_to_displayname);
    }

    /** A contact picked in the address book shows as its name and keeps all the contact's addresses. */
    @Test
    public void pickedContactBecomesEntryWithAllItsAddresses() throws Exception {
        // Picking the second address of contact 1 still stores every address of that contact.
        manager.addMatchedRecipient("Hanako", "hanako.home@127.0.0.1");

        RecipientEntry entry = onlyEntry();
        assertEquals(1, entry.getMode());
        assertEquals(Arrays.asList("hanako@127.0.0.1", "hanako.home@127.0.0.1"), entry.getAddressList());
        // Index 1 is the position of the picked address, hanako.home, in the contact's address
        // list.
        assertEquals(1, entry.getIndex());
        assertEquals("Hanako", lastRowLabel().getText().toString());
        assertEquals(View.VISIBLE, lastRowLabel().getVisibility());

        // The size tracker counts the recipients in the account's sending charset (Shift_JIS here).
        SettingsStore.setSendingCharacterCode(7L, 0);
        // Account 7 was given sending charset 0 on the previous line, and the tracker reads that
        // setting for account 7.
        MailSizeTracker tracker = new MailSizeTracker(activity, 7L);
        tracker.updateToSize(recipients.getAddresses());
        assertEquals("hanako.home@127.0.0.1".getBytes("Shift-JIS").length, tracker.getTotalSize());
    }

    /** A contact suggested while typing and picked from the list becomes an entry with all its addresses. */
    @Test
    public void suggestedContactPickedWhileTypingBecomesEntry() throws Exception {
        // Jiro is added so the filter has a contact to leave out: "hana" must match only Hanako's
        // two addresses.
        addEmail(2, "Jiro", "jiro@127.0.0.1");
        lastField.setText("hana");
        ListAdapter suggestions = lastField.getAdapter();
        // Suggestions are filtered in the background. This loop idles the main looper for up to
        // about two seconds until results arrive.
        for (int i = 0; i < 100 && suggestions.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, suggestions.getCount());

        View picked = suggestions.getView(1, null, toRows);
        // Calls the field's click listener directly with the second suggestion's view, the same
        // way a tap on that list row would.
        lastField.getOnItemClickListener().onItemClick(null, picked, 1, suggestions.getItemId(1));

        RecipientEntry entry = onlyEntry();
        assertEquals(1, entry.getMode());
        assertEquals(Arrays.asList("hanako@127.0.0.1", "hanako.home@127.0.0.1"), entry.getAddressList());
        // The entry keeps the whole list but marks the suggestion that was picked as its address.
        assertEquals("hanako.home@127.0.0.1", entry.getAddress());
        assertEquals("Hanako", lastRowLabel().getText().toString());
    }

    /** An address typed and confirmed with the keyboard's action key becomes a fixed row. */
    @Test
    public void typedAddressBecomesFixedEntryAndAsksTheWriterToUpdate() {
        lastField.setText("taro@127.0.0.1");
        // The action key is the confirm step. Text only becomes an entry once this is called.
        lastField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs the handler messages the confirm step posted, so the list below is complete.
        shadowOf(Looper.getMainLooper()).idle();

        // A plain address (mode 0) that is valid shows as a fixed row.
        RecipientEntry entry = onlyEntry();
        assertEquals(0, entry.getMode());
        assertEquals("taro@127.0.0.1", entry.getAddress());
        assertEquals("taro@127.0.0.1", lastRowLabel().getText().toString());
        // The input field is cleared once its text has become a row.
        assertEquals("", lastField.getText().toString());
        // What code 10 is the one sent to the writer's handler when a typed address is confirmed.
        assertTrue(messages.toString(), messages.contains(10));
    }

    /** A typed contact name is looked up in the address book; text matching nothing stays editable. */
    @Test
    public void typedNameResolvesThroughContactsAndUnknownTextStaysEditable() {
        lastField.setText("Hanako");
        // No looper idle is needed here: the name lookup finishes inside onEditorAction.
        lastField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecipientEntry entry = onlyEntry();
        assertEquals(1, entry.getMode());
        assertEquals(Arrays.asList("hanako@127.0.0.1", "hanako.home@127.0.0.1"), entry.getAddressList());
        // A contact resolved from a typed name takes its first address, so the index is 0.
        assertEquals(0, entry.getIndex());

        lastField.setText("nobody");
        lastField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Unknown text still becomes an entry, the second one, not an error.
        assertEquals(2, recipients.getCount(0));
        View row = toRows.getChildAt(toRows.getChildCount() - 2);
        AutoCompleteTextView editor = (AutoCompleteTextView) row.findViewById(R.id.mail_to_autoAddress);
        assertEquals(View.VISIBLE, editor.getVisibility());
        // An editable row's entry is stored under its edit field's hash code, not the label's.
        RecipientEntry unknown = recipients.getRecipient(0, editor.hashCode());
        assertEquals(0, unknown.getMode());
        assertEquals("nobody", unknown.getAddress());
    }
}
