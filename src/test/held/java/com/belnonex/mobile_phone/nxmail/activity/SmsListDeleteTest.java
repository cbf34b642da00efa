package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Telephony;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import host.provider.SmsProviderStandIn;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** An SMS chosen in the mail list's SMS mode is deleted from the provider after the confirmation. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmsListDeleteTest {

    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void deleteFromTheSmsListRemovesIt() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        MailDetailActivityTest.popAccount(app);
        Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, "09011112222");
        v.put(Telephony.Sms.BODY, "Delete me");
        v.put(Telephony.Sms.DATE, 1000L);
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);

        Intent intent = new Intent(app, MailListActivity.class);
        intent.putExtra("FOLDER_KIND", 16);
        MailListActivity activity = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MailListAdapter sms = activity.getAccountAdapterAt(activity.scrollLayout.currentScreen);
        assertNotNull("SMS mode lists the provider's SMS", sms);
        assertEquals(1, sms.getCount());

        sms.selectedItems.add(sms.items.get(0));
        activity.scrollLayout.getChildAt(activity.scrollLayout.currentScreen)
                .findViewById(R.id.mail_delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && SmsContactResolver.getSmsCount(app) > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, SmsContactResolver.getSmsCount(app));
    }
}
