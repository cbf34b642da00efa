/*
 * Checks the signature settings screen end to end: an account is created, the screen is opened
 * through the settings menu, the mode dialog switches to per-account signatures, text is typed for
 * the only account, and OK saves it. The results are read back from SettingsStore and from a
 * SignatureManager built over the application, so the test checks both the stored mode and the
 * stored signature text.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.SignatureManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * From the settings menu, a signature is written for one account, saved with OK and switched on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignSetActivityTest {

    @Before
    public void setUp() {
        // Free blocks on the data directory, registered before the application starts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void accountSignatureIsSavedAndSwitchedOn() throws Exception {
        FujitsuMailApp app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        // One account, so the per-account layout below must hold exactly one editor.
        long accountId = MailDetailActivityTest.popAccount(app);

        SignSetActivity activity = MailSetActivityTest.openFromMenu(SettingType.signatureSetting);
        // Lets the screen's posted account loading finish; the static flag confirms that it did.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SignSetActivity.accountsLoaded);
        // Switch to one signature per account.
        activity.findViewById(R.id.sign_set_switch_layout).performClick();
        // Item 1 of the mode dialog is the per-account choice; signatureMode 1 here and the stored
        // account mode 1 below both check it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.signatureMode);

        assertEquals(1, activity.multiAccountEditLayout.getChildCount());
        ((EditText) activity.multiAccountEditLayout.getChildAt(0).findViewById(R.id.sign_set_edit))
                .setText("Taro Yamada, sales");
        CheckBox autoInsert = activity.findViewById(R.id.sign_auto_insert_checkbox);
        // Auto insert is switched on, so isSignatureEnabled below reports true.
        autoInsert.setChecked(true);
        activity.findViewById(R.id.sign_set_ok_Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, SettingsStore.getSignatureAccountMode());
        // The manager is built with -1L as its id argument; the text is then read for the created
        // account.
        SignatureManager manager = new SignatureManager(app, -1L);
        assertTrue(manager.isSignatureEnabled());
        String saved = manager.getSignatureText(accountId);
        // The stored HTML is read back through the mail body converter, which writes spaces as no-break spaces.
        saved = saved.replace('\u00a0', ' ');
        // The message argument shows the stored text when the check fails; contains is used
        // because the text comes back inside HTML.
        assertTrue(saved, saved.contains("Taro Yamada, sales"));
    }
}
