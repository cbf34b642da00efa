package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.icegreen.greenmail.util.GreenMail;
import jakarta.mail.internet.MimeMessage;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Held: the writer sends a mail written for two recipients through the account's SMTP server on
 * GreenMail, and the sent mail is kept in the sent folder. Fails in the core today: the stored
 * draft read back for sending (MessageStore.getMessageDetailInfo) carries its body in
 * MessageRecord.body, while Rfc822Output reads FolderState.detail (NullPointerException, send
 * error 0).
 */
@RunWith(RobolectricTestRunner.class)
public class MailWriterSendTest {
    private GreenMail greenMail;
    private FujitsuMailApp app;
    private long accountId;

    @Before
    public void setUp() throws Exception {
        greenMail = new GreenMail(new ServerSetup[] {ServerSetupTest.IMAP.dynamicPort(),
                ServerSetupTest.SMTP.dynamicPort()});
        greenMail.start();
        greenMail.setUser("me@127.0.0.1", "me", "secret");
        app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        SettingsStore.setManualReceiveInForeground(true);
        ServerInfo out = new ServerInfo(0, "127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "me", "secret");
        accountId = MailCoreFacade.addAccount(app, new AccountInfo("me" + System.nanoTime(), "Me",
                "me@127.0.0.1", true, imapServer(greenMail.getImap().getPort()), out));
        assertTrue(accountId > 0);
        SettingsStore.setDefaultAccountId(accountId);
        shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
    }

    /** IMAP settings as a parcel hands them on (the protocol has no setter). */
    private static ServerInfo imapServer(int port) {
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(0);
        parcel.writeInt(ServerInfo.PROTOCOL_TYPE_IMAP);
        parcel.writeString("127.0.0.1");
        parcel.writeString(String.valueOf(port));
        parcel.writeString("me");
        parcel.writeString("secret");
        parcel.writeBooleanArray(new boolean[] {false});
        parcel.writeString("");
        parcel.writeInt(ServerInfo.SECURITY_NOT_SSL);
        parcel.writeBooleanArray(new boolean[] {false});
        parcel.writeInt(ServerInfo.NORMAL_AUTHENTICATION);
        parcel.setDataPosition(0);
        ServerInfo server = (ServerInfo) ServerInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return server;
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void mailToTwoRecipientsIsSentAndKept() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:you@127.0.0.1,him@127.0.0.1"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Hello");
        intent.putExtra(Intent.EXTRA_TEXT, "Body text");
        intent.setClass(app, MailWriterActivity.class);
        MailWriterActivity writer = Robolectric.buildActivity(MailWriterActivity.class, intent).setup().get();
        idleFor(300);
        writer.sendMenuItem.performClick();
        long end = System.currentTimeMillis() + 15000;
        while (greenMail.getReceivedMessages().length < 2 && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("Hello", received[0].getSubject());
        // The sent mail is kept in the sent folder once the engine has finished with it.
        long sentId = MailFolderFacade.getFolders(app, accountId, 1, 1, 0)[0].getId();
        while (MailFolderFacade.getFolderMessageCount(app, accountId, sentId) < 1 && System.currentTimeMillis() < end) {
            idleFor(100);
        }
        assertEquals(1, MailFolderFacade.getFolderMessageCount(app, accountId, sentId));
    }
}
