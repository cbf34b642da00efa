package com.belnonex.mobile_phone.fmail.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The carrier's push (the "data" payload the platform's WAP push dispatch starts SMSService with)
 * has the broker receive the carrier account's mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSServiceTest {
    private GreenMail greenMail;

    @After
    public void tearDown() {
        greenMail.stop();
    }

    @Test
    public void pushReceivesTheCarrierAccountsMail() throws Exception {
        greenMail = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("jiro@127.0.0.1", "jiro", "secret");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "pushed", "hello",
                greenMail.getSmtp().getServerSetup());
        ServerInfo in = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getImap().getPort()),
                "jiro", "secret");
        java.lang.reflect.Field protocol = ServerInfo.class.getDeclaredField("protocol");
        protocol.setAccessible(true);
        protocol.setInt(in, ServerInfo.PROTOCOL_TYPE_IMAP);
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()),
                "jiro", "secret");
        long accountId = MailCoreFacade.addAccount(app,
                new AccountInfo(-1L, "carrier", "Jiro", "jiro@127.0.0.1", true, in, out, true));
        // The server holds every folder the account receives from (GreenMail has only INBOX).
        for (Folder folder : FolderLookup.getAllFolders(accountId, 1, FolderLookup.getAllFolderCount(accountId))) {
            if (folder.allMessages && !"INBOX".equals(folder.name)) {
                greenMail.getManagers().getImapHostManager()
                        .createMailbox(greenMail.getUserManager().getUser("jiro"), folder.name);
            }
        }
        SettingsStore.setDefaultMailer(true);
        SettingsStore.setDefaultAccountId(accountId);
        SettingsStore.setAutomaticReceiving(accountId, true);

        Robolectric.buildService(SMSService.class,
                new Intent(app, SMSService.class).putExtra("data", new byte[] {1})).create().startCommand(0, 1);

        long inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0].getId();
        long end = System.currentTimeMillis() + 20000;
        while (MailFolderFacade.getFolderMessageCount(app, accountId, inbox) == 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, MailFolderFacade.getFolderMessageCount(app, accountId, inbox));
    }
}
