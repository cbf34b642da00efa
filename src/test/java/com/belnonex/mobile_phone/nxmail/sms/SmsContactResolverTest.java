/*
 * Runs the SMS helpers against content providers registered for the "sms" and
 * "com.android.contacts" authorities. Rows are inserted straight into the inbox, then counted,
 * listed by page and by thread, marked read, deleted, and matched to a contact name. Two more
 * tests give SmsReceiver a two-part long SMS and send one message through SmsSender, then read
 * back what each stored.
 */
package com.belnonex.mobile_phone.nxmail.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import host.provider.ContactsProviderStandIn;
import host.provider.SmsProviderStandIn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SMS in the provider are listed, read, marked read and deleted; one is sent, one received. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsContactResolverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The providers are registered by authority, so the app's content resolver sends its sms
        // and contacts queries to them.
        Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        ContentValues contact = new ContentValues();
        contact.put("contact_id", 1);
        contact.put("display_name", "Hanako");
        contact.put("mimetype", "vnd.android.cursor.item/phone_v2");
        contact.put("data1", "090-1111-2222");
        // Hanako's number is stored with hyphens, yet the test expects 09011112222 to resolve to
        // her, so the name lookup must match across that formatting.
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), contact);
    }

    /**
     * No read flag is put, and the unread count below equals the total, so a newly inserted inbox
     * row counts as unread.
     */
    private void receive(String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
    }

    @Test
    public void listsReadsMarksAndDeletes() {
        receive("09011112222", "first", 1000);
        receive("09033334444", "second", 2000);
        receive("09011112222", "third", 3000);
        assertEquals(3, SmsContactResolver.getSmsCount(app));
        assertEquals(3, SmsContactResolver.getSmsUnreadCount(app));

        // Thread -1 lists all threads, from position 1, at most 10 rows. The list is newest first:
        // dates 3000, 2000, 1000 give third, second, first. Type 1 marks a received message and
        // read state 0 marks it unread.
        SmsInfo[] all = SmsContactResolver.getSmsList(app, -1L, 1, 10);
        assertEquals(3, all.length);
        assertEquals("third", all[0].getBody());
        assertEquals(1, all[0].getType());
        assertEquals(0, all[0].getReadState());
        // position 2, one message: the detail screen's page
        SmsInfo[] page = SmsContactResolver.getSmsList(app, -1L, 2, 1);
        assertEquals("second", page[0].getBody());
        // one thread: the conversation screen
        SmsInfo[] thread = SmsContactResolver.getSmsList(app, all[0].getThreadId(), 1, 100);
        assertEquals(2, thread.length);
        assertEquals("first", thread[1].getBody());

        // After marking "third" read, it is still the newest row, so index 0 now shows read state
        // 1 while the unread count drops from 3 to 2.
        assertTrue(SmsContactResolver.markAsRead(app, all[0].getId()));
        assertEquals(2, SmsContactResolver.getSmsUnreadCount(app));
        assertEquals(1, SmsContactResolver.getSmsList(app, -1L, 1, 1)[0].getReadState());

        // Deleting "second" leaves 2 rows. Deleting it again, or marking its id read, affects no
        // row and returns false.
        assertTrue(SmsContactResolver.deleteSmsMessages(app, new SmsInfo[] {all[1]}));
        assertEquals(2, SmsContactResolver.getSmsCount(app));
        assertFalse(SmsContactResolver.deleteSmsMessages(app, new SmsInfo[] {all[1]}));
        assertFalse(SmsContactResolver.markAsRead(app, all[1].getId()));
        assertEquals("Hanako", SmsContactResolver.resolveName(app, "09011112222"));
        assertEquals("Hanako", all[0].getName());
        // "second" comes from a number with no contact, so its name is the empty string rather
        // than null.
        assertEquals("", all[1].getName());
    }

    /** One part of a long SMS from 09011112222 in UCS-2, with its place in the whole. */
    private static byte[] part(int seq, String text) {
        // This fixed head is the same for both parts. Only the length byte and the sequence byte
        // written after it vary.
        byte[] head = {0x00, 0x40, 0x0B, (byte) 0x81, (byte) 0x90, 0x10, 0x11, 0x21, 0x22, (byte) 0xF2,
                0x00, 0x08, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(head, 0, head.length);
        // The length byte is 6 plus the body bytes. For example, "See you at " is 11 characters,
        // 22 UTF-16BE bytes, giving 28. write(int) keeps only the low 8 bits, so a body must stay
        // under 250 bytes.
        pdu.write(6 + body.length);
        // The two parts differ only in the last of these six bytes, the seq value.
        pdu.write(new byte[] {0x05, 0x00, 0x03, 0x2A, 0x02, (byte) seq}, 0, 6);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void longSmsInTwoPartsIsKeptAsOneMessage() {
        // The parts come in order 1, 2, and the receiver stores their joined text as one received
        // row.
        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[] {part(1, "See you at "), part(2, "the station")})
                .putExtra("format", "3gpp");
        new SmsReceiver().onReceive(app, deliver);
        SmsInfo[] all = SmsContactResolver.getSmsList(app, -1L, 1, 10);
        assertEquals(1, all.length);
        assertEquals("See you at the station", all[0].getBody());
        assertEquals(1, all[0].getType());
    }

    @Test
    public void sendsAndKeepsInSentBox() {
        // The SmsInfo has one address and thread -1. send() hands the text to the default
        // SmsManager, whose shadow records it, and also stores a type-2 sent row that does not
        // count as unread.
        new SmsSender(app, new SmsInfo(new String[] {"09055556666"}, "hello", -1L)).send();
        assertEquals("09055556666",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
                        .getDestinationAddress());
        SmsInfo[] all = SmsContactResolver.getSmsList(app, -1L, 1, 10);
        assertEquals(1, all.length);
        assertEquals(2, all[0].getType());
        assertEquals("hello", all[0].getBody());
        assertEquals(0, SmsContactResolver.getSmsUnreadCount(app));
    }
}
