/*
 * Covers the reserved-send path end to end. Rows inserted into the mail_detail provider hold the
 * mail, account, time and state of each reservation. Broadcasts go through BootCompletedReceiver
 * or ReservationReceiver, which must start ReservationService, and deliver then runs that service.
 * The checks cover four cases: boot re-setting a future alarm, an alarm sending the mail through
 * GreenMail and moving the row's type from -1 to 1, the same with the phone-state permission
 * denied, and a privacy change removing notification 6 of a secret mail being sent. Each test uses
 * its own account, named with System.nanoTime, so row queries by mail_account_id see only that
 * test's rows.
 */
package com.belnonex.mobile_phone.nxmail.reservesend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.icegreen.greenmail.util.GreenMail;
import host.provider.PrivacySettingsProviderStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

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
        // The app's start found no free storage (registered only now): the core comes up here.
        greenMail = GreenMailHost.startWithCore();
        app = RuntimeEnvironment.getApplication();
        // Granted for every test. The permission-denied test revokes it for its own run.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        // Starts each test with an empty started-service list, so a start left by the core's
        // startup is not mistaken for one caused by a test.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /**
     * Saves a mail from jiro to hanako into the given account and returns the saved mail's id,
     * which the reservation row refers to.
     */
    private long saveMail(long accountId, String subject) throws Exception {
        return MailCore.saveMessage(app, accountId, -1, "", new AddressInfo(1, "jiro@127.0.0.1", "Jiro", ""),
                new AddressInfo[] {new AddressInfo(2, "hanako@127.0.0.1", "Hanako", "")},
                new SubjectInfo(subject), null, 0, new BodyInfo("see you"), false, true);
    }

    /**
     * Inserts a reservation row for the mail and returns its content URI. That URI is what the
     * alarm intent later carries as its data, and its last segment is the row's _id.
     */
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
        // Clearing first makes getNextStartedService return the start caused by this broadcast.
        // The assert then requires that start to be ReservationService.
        shadowOf(app).clearStartedServices();
        receiver.onReceive(app, broadcast);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ReservationService.class.getName(), start.getComponent().getClassName());
        // Runs the service's start command with the captured intent, because Robolectric does not
        // run started services by itself.
        Robolectric.buildService(ReservationService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void bootSetsTheAlarmsOfFutureReservationsAgain() throws Exception {
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "boot-" + System.nanoTime(), false);
        // One hour ahead, so the reservation still counts as future when the boot broadcast is
        // handled.
        long time = System.currentTimeMillis() + 3600000;
        Uri row = reserve(accountId, saveMail(accountId, "later"), time);

        deliver(new BootCompletedReceiver(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s without idling the looper, since the alarm may be set only some
        // time after deliver returns.
        while (alarms.getScheduledAlarms().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm time must equal the stored reserved_time exactly, with no offset or rounding.
        assertEquals(time, alarm.triggerAtTime);
        // The PendingIntent's saved intent is what ReservationReceiver would get when the alarm
        // fires. It names the reservation by its row URI.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION", fired.getAction());
        assertEquals(row, fired.getData());
    }

    @Test
    public void reservedMailIsSentAtItsTimeAndItsRowUpdated() throws Exception {
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "reserve-" + System.nanoTime(), false);
        long mailId = saveMail(accountId, "reserved");
        assertTrue(mailId > 0);
        Uri row = reserve(accountId, mailId, System.currentTimeMillis() + 60000);
        assertNotNull(row);
        // The alarm is set directly from the row id, so this test does not depend on the boot path
        // to schedule it.
        lib.mail.alarm.util.AlarmScheduler.scheduleAlarm(app, ContentUris.parseId(row),
                System.currentTimeMillis() + 60000);

        // The alarm goes off.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The intent is taken from the scheduled alarm instead of being built here, so the test
        // also checks that the alarm carries what the receiver needs.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        deliver(new ReservationReceiver(), fired);

        long end = System.currentTimeMillis() + 20000;
        // The first wait ends once GreenMail has received anything. The subject check then ties
        // that mail to this test's reservation.
        while (greenMail.getReceivedMessages().length == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, greenMail.getReceivedMessages().length);
        assertEquals("reserved", greenMail.getReceivedMessages()[0].getSubject());

        int type = 0;
        // Reuses the same 20 s deadline as the send wait, so both waits share one budget. After a
        // timeout, type holds the last value read, or 0 when no row was found.
        while (System.currentTimeMillis() < end) {
            // The row is found by the test's own account id, which is unique per run, so only this
            // reservation's row can match.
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

    /** With the phone-state permission denied, a reserved mail that goes out still has its row updated. */
    @Test
    public void reservedMailSentWithoutPhoneStatePermissionHasItsRowUpdated() throws Exception {
        // Revoked before the account and row exist, so every step of the send runs without the
        // permission.
        shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "denied-" + System.nanoTime(), false);
        Uri row = reserve(accountId, saveMail(accountId, "denied"), System.currentTimeMillis() + 60000);

        // The alarm goes off.
        deliver(new ReservationReceiver(), new Intent("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION", row));

        // The mail goes out, and its row becomes the sent (type 1) row.
        int type = 0;
        long end = System.currentTimeMillis() + 20000;
        // Each pass idles the main looper, sleeps, then re-reads the row. The loop exits once the
        // type is 1 or after 20 s.
        while (type != 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Cursor c = app.getContentResolver().query(MailDetailColumns.MAIL_DETAIL_URI,
                    new String[] {"type"}, "mail_account_id=?", new String[] {String.valueOf(accountId)}, null);
            type = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
        }
        assertEquals(1, greenMail.getReceivedMessages().length);
        assertEquals(1, type);
    }

    /**
     * A secret mail's send is under way (its sending notification, 6, is up) when the privacy
     * setting turns to hide secret contacts' mail: the notification goes.
     */
    @Test
    public void privacyChangeTakesDownTheSendingNotificationOfASecretMail() throws Exception {
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "secret-" + System.nanoTime(), false);
        long mailId = saveMail(accountId, "secret");
        // Marked as PrivacyMailService marks the mail of a secret contact.
        assertTrue(MailFolderFacade.updateMessageFlag(app, accountId, mailId, 2, "secret_state_2", 1));
        // The broker reports the send's start (operation 7, status 0) with account, folder and mail.
        FetchResult started = new FetchResult(MailBroker.getInstance(app));
        // FetchResult's fields are reused to carry the ids: lastUid holds the account, firstUid
        // the folder of the mail, and lastDate the mail id.
        started.lastUid = accountId;
        started.firstUid = MailCoreFacade.getMessage(app, accountId, mailId, 2).getFolderId();
        started.lastDate = mailId;
        // The callback is given a created ReservationService. The call with operation 7 and status
        // 0 must post notification 6 before the privacy broadcast is sent.
        new SendResultCallback(Robolectric.buildService(ReservationService.class).create().get(), false,
                accountId, mailId).mailBrokerCallback(7, 0, started);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Checked here so the later null check proves the notification was removed, and not that
        // it was never shown.
        assertNotNull(shadowOf(notifications).getNotification(6));

        // Registered under its authority so that reads of the privacy settings resolve to the
        // values put below.
        Robolectric.setupContentProvider(PrivacySettingsProviderStandIn.class, PrivacySettingsProviderStandIn.AUTHORITY);
        PrivacySettingsProviderStandIn.put(app, "setting_privacystate", 0);
        PrivacySettingsProviderStandIn.put(app, "setting_contacts", 1);
        // The privacy-state broadcast goes through deliver, so ReservationReceiver must answer it
        // by starting ReservationService.
        deliver(new ReservationReceiver(), new Intent("android.intent.action.FUJITSU_PRIVACY_STATE_CHANGED"));
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, because the notification may be cancelled after deliver returns.
        while (shadowOf(notifications).getNotification(6) != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNull(shadowOf(notifications).getNotification(6));
    }
}
