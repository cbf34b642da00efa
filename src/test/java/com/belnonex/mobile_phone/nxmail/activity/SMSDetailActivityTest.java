/*
 * Puts one inbox SMS into the provider, then drives SMSDetailActivity the way the mail list opens
 * it (position 0 of a one-SMS list) and checks four things. The shown body and sender, and the
 * unread count falling from 1 to 0. The reply intent's extras. The text inside the web view's
 * loaded page. That repeated pause and resume leaves no thread named
 * "SmsDetail_showLoadingDialog_thread" alive. Every test depends on setUp having registered the
 * provider and inserted the row before the activity is built.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import host.provider.SmsProviderStandIn;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/**
 * An SMS in the provider, opened from the mail list's SMS mode, shows in the detail screen and is
 * marked read; reply opens the SMS writer with the sender's number.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SMSDetailActivityTest {
    private FujitsuMailApp app;

    @Before
    public void setUp() {
        // Gives /data free space before the Application is fetched, as startHost does for the
        // other screens.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // Grants the permissions PermissionUtils.requiredPermissions lists before any screen is
        // built.
        shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
        // Registered under the authority "sms", so the Telephony.Sms URIs used below resolve to
        // SmsProviderStandIn.
        Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
        // No READ value is put, and the first test expects this row to count as unread.
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, "09011112222");
        v.put(Telephony.Sms.BODY, "See you at noon");
        v.put(Telephony.Sms.DATE, 1000L);
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
    }

    /** As MailListAdapter opens it: position 0 of the SMS list. */
    private SMSDetailActivity open() {
        Intent intent = new Intent(app, SMSDetailActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("mailcount", 1);
        SMSDetailActivity activity = Robolectric.buildActivity(SMSDetailActivity.class, intent).setup().get();
        // Runs the work the screen posted to the main looper, so its pages and the read mark exist
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensTheSmsAndMarksItRead() {
        // Checked before open(), so the later drop to 0 can only come from opening the detail
        // screen.
        assertEquals(1, SmsContactResolver.getSmsUnreadCount(app));
        SMSDetailActivity activity = open();
        assertEquals("See you at noon", activity.currentSms.getBody());
        assertEquals(1, activity.viewList.size());
        // No contact has the number, so the sender shows as the number itself.
        assertEquals("09011112222", ((android.widget.TextView) activity.viewList.get(0)
                .findViewById(R.id.sms_from_TV)).getText().toString());
        assertEquals(0, SmsContactResolver.getSmsUnreadCount(app));
    }

    @Test
    public void replyOpensTheWriterWithTheNumber() {
        SMSDetailActivity activity = open();
        // A View here, so a plain click drives the reply path.
        assertNotNull(activity.replyMenuItem);
        View reply = activity.replyMenuItem;
        reply.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSWriterActivity.class.getName(), next.getComponent().getClassName());
        // The writer gets mailType 2 and the address inserted in setUp.
        assertEquals(2, next.getIntExtra("mailType", -1));
        assertEquals("09011112222", next.getStringExtra("phoneNumber"));
    }

    /**
     * A Japanese SMS shows whole: its page, read as the web view reads the data it is given (a data
     * URL, which ends at the first '#' unless it is base64), holds all of the text.
     */
    @Test
    public void japaneseBodyIsShownWhole() {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.BODY, "お昼に会いましょう");
        // With no selection the update rewrites the body of every row, here only the setUp row;
        // its address and date stay.
        app.getContentResolver().update(Telephony.Sms.CONTENT_URI, v, null, null);
        SMSDetailActivity activity = open();
        // The screen keeps the page's WebView as the tag of its first view.
        ShadowWebView.LoadData page = shadowOf((WebView) activity.viewList.get(0).getTag()).getLastLoadData();
        // Decodes either encoding: base64 is decoded as UTF-8 bytes. Otherwise the text before the
        // first '#' is URL-decoded, so "a%20b#c" yields "a b" and drops "c". Html.fromHtml then
        // strips the markup before the contains check.
        String html = "base64".equals(page.encoding)
                ? new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(page.data.split("#", -1)[0]);
        assertTrue(html, Html.fromHtml(html).toString().contains("お昼に会いましょう"));
    }

    /**
     * Counts live threads by name only, so threads left by earlier tests in the JVM count too.
     */
    private static int loadingThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && "SmsDetail_showLoadingDialog_thread".equals(t.getName())) n++;
        }
        return n;
    }

    /** Leaving the SMS and coming back to it again and again leaves no loading thread behind. */
    @Test
    public void returningToTheSmsLeavesNoLoadingThread() throws Exception {
        // Baseline taken first, so threads that already existed do not fail the test.
        int before = loadingThreads();
        Intent intent = new Intent(app, SMSDetailActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("mailcount", 1);
        ActivityController<SMSDetailActivity> controller = Robolectric.buildActivity(SMSDetailActivity.class, intent).setup();
        for (int i = 0; i < 3; i++) {
            // Three pause and resume cycles, each a return to the same SMS.
            controller.pause().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 50 times 20 ms, one second, for loading threads to end before the final
        // check.
        for (int i = 0; i < 50 && loadingThreads() > before; i++) Thread.sleep(20);
        assertTrue(loadingThreads() + " > " + before, loadingThreads() <= before);
    }
}
