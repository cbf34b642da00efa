/*
 * Checks that a background receive feeds the bigram search index. A mail is sent over SMTP to a
 * local GreenMail server before the IMAP account is added, so the wake-up's receive has one new
 * message to fetch. A SearchEngine is then opened on the same recvIndex directory under the app's
 * external files dir, and the test polls it until a search for a body word returns at least one
 * hit.
 */
package com.belnonex.mobile_phone.nxmail.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnonex.mobile_phone.bigram.SearchEngine;
import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;
import com.belnonex.mobile_phone.nxmail.GreenMailHost;
import com.belnonex.mobile_phone.nxmail.Start;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        greenMail = GreenMailHost.startWithCore();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Start.hostTheApp(app);
        GreenMailUtil.sendTextEmail("jiro@127.0.0.1", "hanako@127.0.0.1", "budget",
                "quarterly budget review", greenMail.getSmtp().getServerSetup());
        // The System.nanoTime() suffix gives each run's account a distinct name.
        long accountId = GreenMailHost.addImapAccount(app, greenMail, "idx-" + System.nanoTime(), false);
        GreenMailHost.createReceiveFolders(greenMail, accountId);

        // The automatic receive's wake-up (a receive in the background).
        Robolectric.buildService(MailService.class, new Intent(app, MailService.class)
                .setAction("com.belnonex.mobile_phone.fmail.middle.intent.action.MAIL_SERVICE_WAKEUP")
                .putExtra("com.belnonex.mobile_phone.fmail.middle.intent.extra.ACCOUNT", accountId))
                .create().startCommand(0, 1);

        // The receive index (as the app's search opens it) finds the mail by a word of its body.
        final java.util.List<Integer> hits = new java.util.ArrayList<>();
        // The callback copies every id in result into hits, which the loop below reads to decide
        // when to stop.
        SearchEngine engine = new SearchEngine(app.getExternalFilesDir(null) + "/recvIndex", (e, result) -> {
            for (int i = 0; i < result.size(); i++) {
                hits.add(result.get(i));
            }
        }, true);
        // The deadline is 20 seconds. Each pass clears the engine's cache and searches again. It
        // then waits up to 10 × 50 ms, about half a second, idling the main looper so that work
        // posted there can run before the next search.
        long end = System.currentTimeMillis() + 20000;
        while (hits.isEmpty() && System.currentTimeMillis() < end) {
            engine.clearCache();
            engine.search(1, "budget");
            for (int i = 0; i < 10 && hits.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The engine is closed before the assertion, so it is closed whether or not a hit came.
        engine.close();
        assertTrue(!hits.isEmpty());
    }
}
