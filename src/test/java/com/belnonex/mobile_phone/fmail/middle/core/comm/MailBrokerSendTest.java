package com.belnonex.mobile_phone.fmail.middle.core.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacyContentProvider;
import com.belnonex.mobile_phone.nxmail.service.ResultCommunicationService;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Held: the stores read the saved body into MessageRecord.body while Rfc822Output (and
 * TemplateUtility, PageLoadClient) read FolderState.detail, so the send fails with "detail is null"
 * until core-db joins the two. Move to src/test/java once that is done.
 *
 * Requests made through MailBroker: their results reach the caller's listener, or the app's
 * ResultCommunicationService when the receive runs in the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailBrokerSendTest {
    private GreenMail greenMail;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        greenMail = new GreenMail(new ServerSetup[] {ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.POP3.dynamicPort(),
                ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("jiro@127.0.0.1", "jiro", "secret");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
    }

    @After
    public void tearDown() {
        SettingsStore.setManualReceiveInForeground(true);
        greenMail.stop();
    }

    private long addAccount(String name, int protocol) throws Exception {
        ServerInfo in = new ServerInfo(0, "127.0.0.1", String.valueOf(protocol == 1
                ? greenMail.getImap().getPort() : greenMail.getPop3().getPort()), "jiro", "secret");
        // IMAP (the field has no setter; the account screens fill it from a parcel).
        java.lang.reflect.Field field = ServerInfo.class.getDeclaredField("protocol");
        field.setAccessible(true);
        field.setInt(in, protocol);
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "jiro",
                "secret");
        return MailCoreFacade.addAccount(app, new AccountInfo(name, "Jiro", "jiro@127.0.0.1", true, in, out));
    }

    /** Idles the main looper until the condition holds or 20 s pass. */
    private static boolean await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Records the mailbox updates the service hands on to its registered callbacks. */
    static class UpdateRecorder extends CallbackConverter {
        final List<int[]> updates = new ArrayList<>();

        @Override
        public void notifyUpdateMailbox(int appKind, boolean isNotified, int result, int status, long accountId,
                long folderId, long messageId, int mailboxKind, int newCount, int messageIndex, int displayIndex,
                int totalCount, int syncType, int mailFrom, int mailType, long[] newIds, long[] uids, int[] sizes,
                long[] flags, boolean isCheckAll) {
            synchronized (updates) {
                updates.add(new int[] {appKind, result, (int) accountId});
            }
        }

        @Override
        public void notifySendOneMessage(int appKind, int result, long accountId, long folderId, long messageId,
                int subject, int body, long messageSize, long requestId, long trackId, int mailType) {
        }

        boolean has(int op, int state) {
            synchronized (updates) {
                for (int[] u : updates) {
                    if (u[0] == op && u[1] == state) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    @Test
    public void backgroundReceiveReportsThroughResultCommunicationService() throws Exception {
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "background", "hello",
                greenMail.getSmtp().getServerSetup());
        long accountId = addAccount("jiro-bg", 1);
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0];

        // The app's new-mail count store, which the host creates at the app's start.
        Robolectric.setupContentProvider(PrivacyContentProvider.class, "com.belnonex.mobile_phone.nxmail.provider");
        // The app's service, bound by the interface name as the manifest declares it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ResultCommunicationService service = Robolectric.setupService(ResultCommunicationService.class);
        Intent intent = new Intent(IResultCommunication.class.getName()).setPackage(app.getPackageName());
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ResultCommunicationService.class), binder);
        UpdateRecorder recorder = new UpdateRecorder();
        ResultCommunicationStub.asInterface(binder).addCallback(recorder);

        final int[] direct = {0};
        MailBrokerListener listener = new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int state, FetchResult result) {
                direct[0]++;
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        };
        SettingsStore.setManualReceiveInForeground(false);
        MailCoreFacade.syncFolderMessages(app, accountId, new long[] {inbox.getId()}, listener);

        assertTrue("the end of the receive never reached the service", await(() -> recorder.has(4, 5)));
        assertTrue(recorder.has(4, 0));
        assertEquals(0, direct[0]);
        assertEquals(1, MailCoreFacade.getMessageCount(app, accountId, inbox.getId(), false, false));
    }
    @Test
    public void outboxMessageIsSentThroughTheBroker() throws Exception {
        long accountId = addAccount("jiro-send", 1);
        long messageId = MailCore.saveMessage(app, accountId, -1, "",
                new AddressInfo(1, "jiro@127.0.0.1", "Jiro", ""),
                new AddressInfo[] {new AddressInfo(2, "hanako@127.0.0.1", "Hanako", "")},
                new SubjectInfo("sent by broker"), null, 0, new BodyInfo("hello Hanako"), false, true);
        assertTrue(messageId > 0);
        long outboxId = FolderLookup.getFolderListByKind(accountId, 2, 1, 1)[0].id;

        final int[] state = {Integer.MIN_VALUE};
        MailBrokerListener listener = new MailBrokerListener() {
            public void mailBrokerCallback(int operation, int operationState, FetchResult result) {
                if (operation == 7 && (operationState == 5 || operationState == -1)) {
                    state[0] = operationState;
                }
            }

            public void checkRoamingCallback(SyncOptions options, long id) {
            }
        };
        MailBroker.getInstance(app).flagMessage(accountId, outboxId, messageId, listener, 3);

        assertTrue(await(() -> state[0] != Integer.MIN_VALUE));
        assertEquals(5, state[0]);
        MimeMessage[] received = greenMail.getReceivedMessagesForDomain("127.0.0.1");
        assertEquals(1, received.length);
        assertEquals("sent by broker", received[0].getSubject());
    }
}
