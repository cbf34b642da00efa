/*
 * Checks that a steps mail request becomes a queued mail of the default account and is then sent
 * through the reservation path. Setup starts a GreenMail SMTP server on a free port and adds an
 * account that uses it. The service receives a parcelled MailDataInfo, writes a mail_detail row
 * and an alarm, and broadcasts a request for a network check. The test then feeds
 * ReservationReceiver the network-ok broadcast and runs the ReservationService it starts. Last, it
 * waits for GreenMail to receive the messages.
 */
package com.belnonex.mobile_phone.nxmail.hosuuOshirase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;
import com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver;
import com.belnonex.mobile_phone.nxmail.reservesend.ReservationService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The step-count notice from the pedometer app (ACTION_SEND_STEPS_MAIL with its MailDataInfo)
 * becomes a mail of the default account, queued for automatic sending: its mail_detail row, its
 * alarm, and the network check; when the network holds, it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ToSendHosuuOshiraseMailServiceTest {
    private GreenMail greenMail;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A dynamic port keeps the SMTP server from clashing with a port already in use.
        greenMail = GreenMailHost.startWithCore(ServerSetupTest.SMTP.dynamicPort());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the server after every test so its port and threads are released.
        greenMail.stop();
    }

    @Test
    public void stepsMailIsQueuedAndSent() throws Exception {
        // A nanoTime suffix keeps the account name unique. The service sends from the default
        // account, so it is set on the next line.
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "steps-" + System.nanoTime(), false);
        SettingsStore.setDefaultAccountId(accountId);

        // The pedometer app's parcel: title, body, addresses.
        Parcel parcel = Parcel.obtain();
        // The writes follow MailDataInfo's read order: title, body, then the address list. A
        // different order would mix up the fields.
        parcel.writeString("Steps today");
        parcel.writeString("8000 steps");
        parcel.writeStringList(new ArrayList<>(Arrays.asList("Hanako <hanako@127.0.0.1>")));
        // Rewinds the parcel, so createFromParcel reads from the first string.
        parcel.setDataPosition(0);
        MailDataInfo data = (MailDataInfo) MailDataInfo.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent("com.belnonex.mobile_phone.nxmail.ACTION_SEND_STEPS_MAIL");
        intent.putExtra("com.belnonex.mobile_phone.hosuuOshirase.mailData", data);
        // The intent carries both the action and the extra key the service reads the data from.
        Robolectric.buildService(ToSendHosuuOshiraseMailService.class, intent).create().startCommand(0, 1);

        // The last step asks ReservationReceiver to check the network and send.
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for the network-check broadcast, which the service sends as its
        // final step.
        while (!checkRequested() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(checkRequested());

        Cursor c = app.getContentResolver().query(MailDetailColumns.MAIL_DETAIL_URI,
                new String[] {"_id", "mail_id", "type"}, "mail_account_id=?",
                new String[] {String.valueOf(accountId)}, null);
        assertTrue(c.moveToFirst());
        long rowId = c.getLong(0);
        assertTrue(c.getLong(1) > 0);
        // The queued row has a positive mail_id and type -2.
        assertEquals(-2, c.getInt(2));
        c.close();

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's data Uri ends with the mail_detail row id, which ties the alarm to this
        // queued mail.
        assertEquals(String.valueOf(rowId), shadowOf(alarm.operation).getSavedIntent().getData().getLastPathSegment());

        // The network held (NetKeepTask's broadcast): the mail goes out, to the account's own
        // address with the pedometer's addresses in Bcc.
        shadowOf(app).clearStartedServices();
        new ReservationReceiver().onReceive(app, new Intent("com.belnonex.mobile_phone.nxmail.FUJITSU_NET_STATE_KEEP_OK"));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ReservationService.class.getName(), start.getComponent().getClassName());
        // The receiver only starts the service, so the test runs ReservationService itself with
        // that intent.
        Robolectric.buildService(ReservationService.class, start).create().startCommand(0, 1);
        end = System.currentTimeMillis() + 20000;
        // Waits up to twenty seconds for two delivered messages, one for the account's own address
        // and one for the Bcc address, idling the looper as it goes.
        while (greenMail.getReceivedMessages().length < 2 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, greenMail.getReceivedMessages().length);
        assertEquals("Steps today", greenMail.getReceivedMessages()[0].getSubject());
        // A user for the Bcc address exists on the server only because a message was delivered to
        // it.
        assertNotNull(greenMail.getUserManager().getUserByEmail("hanako@127.0.0.1"));
    }

    /**
     * Scans every broadcast the application has sent for the network-check action, in any
     * position.
     */
    private boolean checkRequested() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.belnonex.mobile_phone.nxmail.FUJITSU_CHECK_NETWORK_FOR_SEND_MAIL".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
