package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import java.time.Duration;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import host.provider.PrivacySettingsProviderStandIn;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Privacy mode as the reading screen sees it, on a model whose privacy mode the app supports
 * (DeviceModelChecks.isModelGroupThree): a mail marked secret is not paged to, and a privacy
 * change closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailDetailPrivacyTest {

    /** A privacy-mode model and room on /data, before the app starts. */
    @Before
    public void setUp() {
        ShadowBuild.setModel("F-04H");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void secretMailIsHiddenAndPrivacyChangeCloses() throws Exception {
        long accountId = MailDetailActivityTest.accountWithInbox("Older", "Secret");
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // Marked as PrivacyMailService marks the mail of a secret contact.
        long olderId = -1;
        for (Object mail : MailDataManager.getInstance().getMessagesByAccountIds(app, 0, 1, 10, new long[] {accountId})) {
            if ("Secret".equals(((MessageInfo) mail).getSubjectInfo().getTitle())) {
                assertTrue(MailFolderFacade.updateMessageFlag(app, accountId, ((MessageInfo) mail).getId(), 0,
                        "secret_state_2", 1));
            } else {
                olderId = ((MessageInfo) mail).getId();
            }
        }
        // The device's privacy settings: secret contacts' mail hidden.
        Robolectric.setupContentProvider(PrivacySettingsProviderStandIn.class, PrivacySettingsProviderStandIn.AUTHORITY);
        PrivacySettingsProviderStandIn.put(app, "setting_privacystate", 0);
        PrivacySettingsProviderStandIn.put(app, "setting_contacts", 1);

        // Opened as the inbox list opens its first row (MailListAdapter2.buildDetailBundle).
        Intent intent = new Intent(app, MailDetailActivity.class).putExtra("from", 1).putExtra("folderId", 0L)
                .putExtra("messageId", olderId).putExtra("accountId", accountId).putExtra("position", 0)
                .putExtra("mailcount", 1).putExtra("accountIds", new long[] {accountId});
        MailDetailActivity activity = Robolectric.buildActivity(MailDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, activity.mMessageInfos.size());
        assertEquals("Older", activity.getCurrentMessageInfo().getSubjectInfo().getTitle());

        app.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
