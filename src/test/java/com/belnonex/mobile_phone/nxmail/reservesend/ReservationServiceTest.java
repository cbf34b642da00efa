package com.belnonex.mobile_phone.nxmail.reservesend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A reserved mail is sent when its alarm goes off, and after a boot the alarms of reservations
 * still in the future are set again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationServiceTest {
    private GreenMail greenMail;
    private Application app;

    @Before
    public void setUp() throws Exception {
        greenMail = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("jiro@127.0.0.1", "jiro", "secret");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        app = RuntimeEnvironment.getApplication();
        // The app's start found no free storage (registered only now): the core comes up here.
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    private long addAccount(String name) throws Exception {
        ServerInfo in = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getImap().getPort()),
                "jiro", "secret");
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()),
                "jiro", "secret");
        // IMAP in, SMTP out (the account screens set the protocols through the parcel).
        java.lang.reflect.Field protocol = ServerInfo.class.getDeclaredField("protocol");
        protocol.setAccessible(true);
        protocol.setInt(in, ServerInfo.PROTOCOL_TYPE_IMAP);
        protocol.setInt(out, ServerInfo.PROTOCOL_TYPE_SMTP);
        return MailCoreFacade.addAccount(app, new AccountInfo(name, "Jiro", "jiro@127.0.0.1", true, in, out));
    }

    private long saveMail(long accountId, String subject) throws Exception {
        return MailCore.saveMessage(app, accountId, -1, "", new AddressInfo(1, "jiro@127.0.0.1", "Jiro", ""),
                new AddressInfo[] {new AddressInfo(2, "hanako@127.0.0.1", "Hanako", "")},
                new SubjectInfo(subject), null, 0, new BodyInfo("see you"), false, true);
    }

    private Uri reserve(long accountId, long mailId, long time) {
        ContentValues values = new ContentValues();
        values.put("mail_id", mailId);
        values.put("mail_account_id", accountId);
        values.put("reserved_time", time);
        values.put("type", -1);
        values.put("retry_time", -1);
        values.put("error_code", 0);
        return app.getContentResolver().insert(MailDetailColumns.MAIL_DETAIL_URI, values);
    }

    /** Hands the broadcast to the receiver and runs the service it starts. */
    private void deliver(android.content.BroadcastReceiver receiver, Intent broadcast) {
        shadowOf(app).clearStartedServices();
        receiver.onReceive(app, broadcast);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ReservationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ReservationService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void bootSetsTheAlarmsOfFutureReservationsAgain() throws Exception {
        long accountId = addAccount("boot-" + System.nanoTime());
        long time = System.currentTimeMillis() + 3600000;
        Uri row = reserve(accountId, saveMail(accountId, "later"), time);

        deliver(new BootCompletedReceiver(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        long end = System.currentTimeMillis() + 10000;
        while (alarms.getScheduledAlarms().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(time, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION", fired.getAction());
        assertEquals(row, fired.getData());
    }

    @Test
    public void reservedMailIsSentAtItsTimeAndItsRowUpdated() throws Exception {
        long accountId = addAccount("reserve-" + System.nanoTime());
        long mailId = saveMail(accountId, "reserved");
        assertTrue(mailId > 0);
        Uri row = reserve(accountId, mailId, System.currentTimeMillis() + 60000);
        assertNotNull(row);
        lib.mail.alarm.util.AlarmScheduler.scheduleAlarm(app, ContentUris.parseId(row),
                System.currentTimeMillis() + 60000);

        // The alarm goes off.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        deliver(new ReservationReceiver(), fired);

        long end = System.currentTimeMillis() + 20000;
        while (greenMail.getReceivedMessages().length == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, greenMail.getReceivedMessages().length);
        assertEquals("reserved", greenMail.getReceivedMessages()[0].getSubject());

        int type = 0;
        while (System.currentTimeMillis() < end) {
            Cursor c = app.getContentResolver().query(MailDetailColumns.MAIL_DETAIL_URI,
                    new String[] {"type"}, "mail_account_id=?", new String[] {String.valueOf(accountId)}, null);
            type = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
            if (type == 1) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, type);
    }
}
