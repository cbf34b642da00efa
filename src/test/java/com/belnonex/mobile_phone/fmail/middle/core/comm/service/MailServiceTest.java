/*
 * Drives MailService's automatic-receive scheduling against a local GreenMail server under
 * Robolectric. setUp starts the server with the mail core, deletes leftover accounts, and
 * registers the app's ResultCommunicationService binder so the receive triggered by a wake-up has
 * a result service to bind. Tests start MailService with action intents through start, then
 * inspect the AlarmManager shadow, where wakeup and wakeupTime find the alarm whose PendingIntent
 * carries the MAIL_SERVICE_WAKEUP action. One test fires that saved intent and polls until the
 * message is stored. The other sends BOOT_COMPLETED through the broadcast receiver and the
 * processor service, and checks that this yields a reschedule request.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacyContentProvider;
import com.belnonex.mobile_phone.nxmail.service.ResultCommunicationService;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Automatic receive: MailService keeps one wake-up alarm for the account due first, the wake-up
 * receives its mail, and system broadcasts have the schedule rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailServiceTest {
    /**
     * Prefix of MailService actions; names such as MAIL_SERVICE_RESCHEDULE and MAIL_SERVICE_WAKEUP
     * are appended to it.
     */
    private static final String ACTION = "com.belnonex.mobile_phone.fmail.middle.intent.action.";
    /**
     * Prefix of extras; EXTRA + "ACCOUNT" carries the account id in the wake-up intent.
     */
    private static final String EXTRA = "com.belnonex.mobile_phone.fmail.middle.intent.extra.";

    private GreenMail greenMail;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server here and stops it in tearDown.
        greenMail = GreenMailHost.startWithCore();
        // The core's databases outlive a test (and hold 10 accounts at most): start without accounts.
        AccountInfo[] accounts = MailCoreFacade.getAllAccounts(app);
        // The null check covers a core that returns no account array; deleting by name leaves the
        // next test with no accounts.
        for (int i = 0; accounts != null && i < accounts.length; i++) {
            MailCoreFacade.deleteAccount(app, accounts[i].getName());
        }
        // The app's result service, which the wake-up's receive reports to.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission and the provider are set up before the service is created on the next
        // line.
        Robolectric.setupContentProvider(PrivacyContentProvider.class, "com.belnonex.mobile_phone.nxmail.provider");
        ResultCommunicationService service = Robolectric.setupService(ResultCommunicationService.class);
        Intent bind = new Intent(IResultCommunication.class.getName()).setPackage(app.getPackageName());
        // The binder comes straight from onBind and is registered for the exact bind intent, so a
        // bindService call with an equal intent receives it without a real connection.
        IBinder binder = service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ResultCommunicationService.class), binder);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /** The messages of the account's folder in its own database. */
    private int stored(long accountId, FolderInfo folder) throws Exception {
        // Reads the count from the database on each call, so the polling loop sees rows stored by
        // the background receive.
        return new MessageStore(app).getMessageListCount(accountId, folder.getId());
    }

    private static void start(Intent intent) {
        // Builds and creates a service instance, then delivers one start command with flags 0 and
        // startId 1.
        Robolectric.buildService(MailService.class, intent).create().startCommand(0, 1);
    }

    private static Intent action(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), MailService.class).setAction(ACTION + name);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The wake-up alarm's intent, or null when none is set. */
    private Intent wakeup() {
        // Scans every scheduled alarm and returns the first one carrying the wake-up action;
        // alarms with other actions are ignored.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if ((ACTION + "MAIL_SERVICE_WAKEUP").equals(saved.getAction())) {
                return saved;
            }
        }
        return null;
    }

    /**
     * Uses the same search as wakeup but returns the alarm's trigger time, or -1 when no wake-up
     * alarm is set.
     */
    private long wakeupTime() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if ((ACTION + "MAIL_SERVICE_WAKEUP").equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.triggerAtTime;
            }
        }
        return -1;
    }

    @Test
    public void intervalIsScheduledAndTheWakeupReceives() throws Exception {
        // Arguments are to, from, subject and body, so a message from hanako to jiro waits on the
        // server before the account exists.
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "automatic", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "jiro-auto", false);
        // The first folder returned is the inbox whose stored count is checked below.
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        SettingsStore.setAutomaticReceiving(accountId, true);
        // An interval of 1 means one minute here, as the delay check below requires.
        SettingsStore.setAutomaticReceivingInterval(accountId, 1);

        start(action("MAIL_SERVICE_RESCHEDULE"));
        Intent wakeup = wakeup();
        assertNotNull("no wake-up alarm", wakeup);
        assertEquals(accountId, wakeup.getLongExtra(EXTRA + "ACCOUNT", -1));
        // One interval (1 minute) from now.
        long delay = wakeupTime() - SystemClock.elapsedRealtime();
        // The window (50000, 60000] allows for time passing between scheduling and this read. For
        // example, an alarm scheduled at 1000 ms triggers at 61000; read at 1200 ms, the delay is
        // 59800.
        assertTrue("wake-up in " + delay + " ms", delay > 50000 && delay <= 60000);

        // The alarm goes off: the service receives the account's mail.
        start(wakeup);
        // The receive runs off the test thread, so the loop polls for up to 20 s. Each round idles
        // the main looper so that posted work, such as the result-service connection, can run.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && stored(accountId, inbox) == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one stored message: the one sent before the account was added.
        assertEquals(1, stored(accountId, inbox));
    }
    @Test
    public void bootHasTheScheduleRebuilt() throws Exception {
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "jiro-boot", false);
        SettingsStore.setAutomaticReceiving(accountId, true);
        SettingsStore.setAutomaticReceivingInterval(accountId, 1);
        // Cleared so that getNextStartedService below returns only services started because of the
        // boot.
        shadowOf(app).clearStartedServices();

        // The receiver is called directly; it forwards the broadcast to the processor service
        // instead of rescheduling itself.
        new OpenCarrierMailBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(OpenCarrierMailBroadcastProcessorService.class.getName(),
                forwarded.getComponent().getClassName());
        // onHandleIntent runs synchronously on the test thread with the forwarded intent.
        Robolectric.buildService(OpenCarrierMailBroadcastProcessorService.class).create().get()
                .onHandleIntent(forwarded);
        Intent reschedule = shadowOf(app).getNextStartedService();
        assertNotNull("the boot did not reach MailService", reschedule);
        assertEquals(ACTION + "MAIL_SERVICE_RESCHEDULE", reschedule.getAction());
        // No alarm exists yet: the processor only asks MailService to reschedule, and the alarm
        // appears once that start is handled.
        assertEquals(null, wakeup());

        // Handling the forwarded request rebuilds the schedule from the stored automatic-receive
        // settings.
        start(reschedule);
        Intent wakeup = wakeup();
        assertNotNull("no wake-up alarm after the boot", wakeup);
        assertEquals(accountId, wakeup.getLongExtra(EXTRA + "ACCOUNT", -1));
    }
}
