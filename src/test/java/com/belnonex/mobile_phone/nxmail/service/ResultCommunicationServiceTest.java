package com.belnonex.mobile_phone.nxmail.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.Start;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A receive in the background (the broker's mode 2) reports through the core's
 * ResultCommunicationClient to the app's ResultCommunicationService, which tells the user of the
 * new mail: a notification and the new-message broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCommunicationServiceTest {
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
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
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
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "background", "hello",
                greenMail.getSmtp().getServerSetup());
        ServerInfo in = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getImap().getPort()),
                "jiro", "secret");
        java.lang.reflect.Field protocol = ServerInfo.class.getDeclaredField("protocol");
        protocol.setAccessible(true);
        protocol.setInt(in, ServerInfo.PROTOCOL_TYPE_IMAP);
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()),
                "jiro", "secret");
        long accountId = MailCoreFacade.addAccount(app,
                new AccountInfo("bg-" + System.nanoTime(), "Jiro", "jiro@127.0.0.1", true, in, out));
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];


        SettingsStore.setManualReceiveInForeground(false);
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int state, FetchResult result) {
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        });

        // The end of the receive is broadcast, and the new mail is shown with its sender and subject.
        long end = System.currentTimeMillis() + 20000;
        while (!broadcast("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END")
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(broadcast("com.belnonex.mobile_phone.fmail.ACTION_RECEVIE_MSG_END"));
        assertTrue(broadcast("com.belnonex.mobile_phone.fmail.ACTION_NEW_MSG_RECEVIED"));
        boolean shown = false;
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown |= "hanako@127.0.0.1".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && "background".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(shown);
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
