package com.belnonex.mobile_phone.nxmail;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImapServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.SmtpServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** GreenMail on 127.0.0.1 (dynamic ports) with the user jiro/secret, for tests that run the mail core on it. */
public final class GreenMailHost {
    private GreenMailHost() {
    }

    /** Starts the servers (IMAP and SMTP unless given), then the core, with room on /data. */
    public static GreenMail startWithCore(ServerSetup... servers) {
        GreenMail greenMail = new GreenMail(servers.length > 0 ? servers
                : new ServerSetup[] {ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("jiro@127.0.0.1", "jiro", "secret");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(MailCoreFacade.initialize(RuntimeEnvironment.getApplication(), new InitializeResult()));
        return greenMail;
    }

    /** Adds jiro's IMAP/SMTP account as the account screens build it (no IMAP server: port 3143, where none answers). */
    public static long addImapAccount(Context app, GreenMail greenMail, String name, boolean carrier) throws Exception {
        String imapPort = greenMail.getImap() == null ? "3143" : String.valueOf(greenMail.getImap().getPort());
        return MailCoreFacade.addAccount(app, new AccountInfo(-1L, name, "Jiro", "jiro@127.0.0.1", true,
                new ImapServerInfo(0, "127.0.0.1", imapPort, "jiro", "secret"), new SmtpServerInfo(0, "127.0.0.1",
                String.valueOf(greenMail.getSmtp().getPort()), "jiro", "secret"), carrier));
    }

    /** The server holds every folder the account receives from (GreenMail has only INBOX). */
    public static void createReceiveFolders(GreenMail greenMail, long accountId) throws Exception {
        for (Folder folder : FolderLookup.getAllFolders(accountId, 1, FolderLookup.getAllFolderCount(accountId))) {
            if (folder.allMessages && !"INBOX".equals(folder.name)) {
                greenMail.getManagers().getImapHostManager()
                        .createMailbox(greenMail.getUserManager().getUser("jiro"), folder.name);
            }
        }
    }
}
