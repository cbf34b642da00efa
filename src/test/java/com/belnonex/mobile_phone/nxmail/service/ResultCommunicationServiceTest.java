package com.belnonex.mobile_phone.nxmail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.belnonex.mobile_phone.nxmail.Start;
import com.belnonex.mobile_phone.nxmail.activity.MailDetailActivity;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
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
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A receive in the background (the broker's mode 2) reports through the core's
 * ResultCommunicationClient to the app's ResultCommunicationService, which tells the user of the
 * new mail: a notification and the new-message broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResultCommunicationServiceTest {
    private GreenMail greenMail;
    private Application app;

    @Before
    public void setUp() throws Exception {
        greenMail = GreenMailHost.startWithCore();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        // The app's providers and its bound service, which the core's ResultCommunicationClient binds.
        Start.hostTheApp(app);
    }

    @After
    public void tearDown() {
        SettingsStore.setManualReceiveInForeground(true);
        greenMail.stop();
    }

    @Test
    public void backgroundReceiveEndsInNewMailNotification() throws Exception {
        receiveInBackground();
        // The new mail is broadcast, and shown with its sender and subject.
        assertTrue(broadcast("com.belnonex.mobile_phone.fmail.ACTION_NEW_MSG_RECEVIED"));
        assertTrue(newMailNotification() != null);
    }

    /** A tap on the new-mail notification opens the list, which hands on to the reading screen on that mail. */
    @Test
    public void newMailNotificationOpensItsMail() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        receiveInBackground();
        Intent tap = shadowOf(newMailNotification().contentIntent).getSavedIntent();
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class, tap).setup().get();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), next.getComponent().getClassName());
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("background", detail.getCurrentMessageInfo().getSubjectInfo().getTitle());
    }

    /**
     * Swiping the new-mail notification away only marks it seen and the mail stays; its delete
     * action deletes the mail. Both intents are made within one millisecond (the host's clock
     * stands still while they are made).
     */
    @Test
    @Config(instrumentedPackages = "com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils")
    public void swipeKeepsTheMailAndTheDeleteActionDeletesIt() throws Exception {
        long accountId = receiveInBackground();
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];
        Notification notification = newMailNotification();
        NotificationActionService service = Robolectric.buildService(NotificationActionService.class).create().get();
        service.onHandleIntent(shadowOf(notification.deleteIntent).getSavedIntent());
        assertEquals(1, MailFolderFacade.getFolderMessageCount(app, accountId, inbox.getId()));
        service.onHandleIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        assertEquals(0, MailFolderFacade.getFolderMessageCount(app, accountId, inbox.getId()));
    }

    /** One mail received in the background; the end of the receive is broadcast. Returns the account. */
    private long receiveInBackground() throws Exception {
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "background", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "bg-" + System.nanoTime(), false);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];


        SettingsStore.setManualReceiveInForeground(false);
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int state, FetchResult result) {
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        });

        long end = System.currentTimeMillis() + 20000;
        while (!broadcast("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END")
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(broadcast("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END"));
        return accountId;
    }

    /** The notification of the new mail, with its sender and subject. */
    private Notification newMailNotification() {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("hanako@127.0.0.1".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && "background".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    private boolean broadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
