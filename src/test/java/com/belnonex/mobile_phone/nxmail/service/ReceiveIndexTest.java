package com.belnonex.mobile_phone.nxmail.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belnonex.mobile_phone.bigram.SearchEngine;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;
import com.belnonex.mobile_phone.nxmail.Start;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A background receive (the automatic receive's wake-up) reports each folder's new message ids to
 * the app's result service, which adds the mails to the bigram search index.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveIndexTest {
    private GreenMail greenMail;

    @After
    public void tearDown() {
        greenMail.stop();
    }

    @Test
    public void backgroundReceiveIndexesTheNewMail() throws Exception {
        greenMail = new GreenMail(new com.icegreen.greenmail.util.ServerSetup[] {
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("jiro@127.0.0.1", "jiro", "secret");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Start.hostTheApp(app);
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "budget",
                "quarterly budget review", greenMail.getSmtp().getServerSetup());
        ServerInfo in = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getImap().getPort()),
                "jiro", "secret");
        java.lang.reflect.Field protocol = ServerInfo.class.getDeclaredField("protocol");
        protocol.setAccessible(true);
        protocol.setInt(in, ServerInfo.PROTOCOL_TYPE_IMAP);
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()),
                "jiro", "secret");
        long accountId = MailCoreFacade.addAccount(app,
                new AccountInfo("idx-" + System.nanoTime(), "Jiro", "jiro@127.0.0.1", true, in, out));

        // The server holds every folder the account receives from (GreenMail has only INBOX).
        for (Folder folder : FolderLookup.getAllFolders(accountId, 1, FolderLookup.getAllFolderCount(accountId))) {
            if (folder.allMessages && !"INBOX".equals(folder.name)) {
                greenMail.getManagers().getImapHostManager()
                        .createMailbox(greenMail.getUserManager().getUser("jiro"), folder.name);
            }
        }

        // The automatic receive's wake-up (a receive in the background).
        Robolectric.buildService(MailService.class, new Intent(app, MailService.class)
                .setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_WAKEUP")
                .putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.ACCOUNT", accountId))
                .create().startCommand(0, 1);

        // The receive index (as the app's search opens it) finds the mail by a word of its body.
        final java.util.List<Integer> hits = new java.util.ArrayList<>();
        SearchEngine engine = new SearchEngine(app.getExternalFilesDir(null) + "/recvIndex", (e, result) -> {
            for (int i = 0; i < result.size(); i++) {
                hits.add(result.get(i));
            }
        }, true);
        long end = System.currentTimeMillis() + 20000;
        while (hits.isEmpty() && System.currentTimeMillis() < end) {
            engine.clearCache();
            engine.search(1, "budget");
            for (int i = 0; i < 10 && hits.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        engine.close();
        assertTrue(!hits.isEmpty());
    }
}
