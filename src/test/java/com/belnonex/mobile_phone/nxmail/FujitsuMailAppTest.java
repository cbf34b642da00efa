package com.belnonex.mobile_phone.nxmail;

import android.os.Environment;
import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.service.ConnectivityService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's Application starts the app: the core comes up, the notification channels are
 * made (one per account), the start is broadcast and the connectivity watch is started.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FujitsuMailAppTest {

    @Before
    public void hostHasFreeStorage() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void startBringsUpCoreChannelsAndConnectivityWatch() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        assertSame(app, FujitsuMailApp.getInstance());
        // The core is up.
        assertTrue(MailCoreFacade.isDatabaseAvailable(app));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("defaultchannel"));

        List<String> started = new ArrayList<String>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(ConnectivityService.class.getName()));

        boolean toReservation = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            toReservation |= "com.belnonex.mobile_phone.fmail.ACTION_APP_START".equals(i.getAction())
                    && i.getComponent() != null
                    && i.getComponent().getClassName().endsWith("reservesend.ReservationReceiver");
        }
        assertTrue(toReservation);
    }

    @Test
    public void eachAccountGetsItsChannelAndIsListedWithItsFolders() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        AccountInfo account = new AccountInfo("app-acc", "Me", "me@example.com", true,
                new ServerInfo(0, "127.0.0.1", "3110", "me", "pw"),
                new ServerInfo(0, "127.0.0.1", "3025", "me", "pw"));
        long id = MailCoreFacade.addAccount(app, account);
        assertTrue(id > 0);

        // The next start of the process makes the account's channel.
        app.onCreate();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(id + "_me@example.com"));

        List listed = MailDataManager.getInstance().getAccountListWithUnified(app);
        AccountInfo found = null;
        for (Object o : listed) {
            if (((AccountInfo) o).getId() == id) {
                found = (AccountInfo) o;
            }
        }
        assertNotNull(found);
        assertEquals("me@example.com", found.getAddress());
        assertNotNull(MailDataManager.getInstance().getFoldersForAccount(app, found, 0, 0));
        // Nothing has been received: no unread mail in the account's inbox count.
        assertEquals(0, MailDataManager.getInstance().getFolderUnreadCount(app, 0));
    }
}
