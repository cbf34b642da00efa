/*
 * Starts a GreenMail server through GreenMailHost, sends one text mail to the account, adds that
 * account with receive folders, and makes it the default account with automatic receiving on. It
 * then starts SMSService with a one-byte data extra and polls the inbox's message count, idling
 * the main looper, until the receive set off by the push has stored the mail or 20 seconds pass.
 */
package com.belnonex.mobile_phone.fmail.middle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        // Stops the server after each test, failed or not, so its ports are freed.
        greenMail.stop();
    }

    @Test
    public void pushReceivesTheCarrierAccountsMail() throws Exception {
        greenMail = GreenMailHost.startWithCore();
        Application app = RuntimeEnvironment.getApplication();
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "pushed", "hello",
                greenMail.getSmtp().getServerSetup());
        // The account is added only after the mail is sent, so the mail is waiting on the server
        // when the receive runs.
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "carrier", true);
        // The receive folders must exist locally before the push asks for the account's mail.
        GreenMailHost.createReceiveFolders(greenMail, accountId);
        // Default mailer, default account id and automatic receiving are all set, so the push has
        // this account to receive for.
        SettingsStore.setDefaultMailer(true);
        SettingsStore.setDefaultAccountId(accountId);
        SettingsStore.setAutomaticReceiving(accountId, true);

        // create() then startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 on the
        // intent that carries the data extra.
        Robolectric.buildService(SMSService.class,
                new Intent(app, SMSService.class).putExtra("data", new byte[] {1})).create().startCommand(0, 1);

        // The first folder returned by this query is taken as the inbox.
        long inbox = MailFolderFacade.getFolders(app, accountId, 0, 1, 10)[0].getId();
        long end = System.currentTimeMillis() + 20000;
        // Loops until a message is counted or 20 s pass; each round runs tasks posted to the main
        // looper, then sleeps 50 ms.
        while (MailFolderFacade.getFolderMessageCount(app, accountId, inbox) == 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one: the single mail sent above, stored once.
        assertEquals(1, MailFolderFacade.getFolderMessageCount(app, accountId, inbox));
    }
}
