/*
 * Covers the SIM change screen, which is built directly by class after the host is started. The
 * first test checks only that the screen comes up and that its back button finishes it. The second
 * adds two accounts through MailCoreFacade, taps the first in the account list, enters a password
 * in the dialog and follows the intent to the account type screen. Feeding that intent's account
 * id back through newIntent must then drop the tapped account from the list.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The SIM change screen. Only its own flow returns to it (no screen or intent filter leads there),
 * so it is started by class: it shows, and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SimCardChangeActivityTest {

    @Test
    public void screenShowsAndItsBackButtonClosesIt() throws Exception {
        // The host must be started before the screen is built.
        Start.hostTheApp(MainDispatchActivityTest.startHost());
        SimCardChangeActivity screen = Robolectric.buildActivity(SimCardChangeActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        // previewButton is this screen's back button.
        screen.findViewById(R.id.previewButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappedAccountAsksItsPasswordOpensItsTypeScreenAndLeavesTheListOnReturn() throws Exception {
        Application app = MainDispatchActivityTest.startHost();
        Start.hostTheApp(app);
        for (String address : new String[] {"taro@example.com", "hanako@example.org"}) {
            // Each account uses its address for all three text fields and has loopback servers for
            // incoming and outgoing mail.
            MailCoreFacade.addAccount(app, new AccountInfo(address, address, address, false,
                    new ServerInfo(0, "127.0.0.1", "3143", "u", "pw"), new ServerInfo(0, "127.0.0.1", "3025", "u", "pw")));
        }
        ActivityController<SimCardChangeActivity> controller = Robolectric.buildActivity(SimCardChangeActivity.class).setup();
        // Idling lets the list fill before its rows are counted: one row per account.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().findViewById(R.id.simcard_account_list);
        assertEquals(2, list.getChildCount());
        // The first row's text is kept, to compare with the extras and with the row left at the
        // end.
        String address = ((TextView) list.getChildAt(0)).getText().toString();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK stays disabled until a password is typed.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.password_et)).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent type = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MailSettingAccountTypeActivity.class.getName(), type.getComponent().getClassName());
        assertEquals(address, type.getStringExtra("MailAddress"));
        assertEquals("secret", type.getStringExtra("Password"));
        // The account id from the type-screen intent comes back through onNewIntent, as it does
        // when that flow returns; -1 is sent if the extra is absent.
        controller.newIntent(new Intent().putExtra("AccountId", type.getLongExtra("AccountId", -1L)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        // The remaining row is the other account.
        assertFalse(address.equals(((TextView) list.getChildAt(0)).getText().toString()));
    }
}
