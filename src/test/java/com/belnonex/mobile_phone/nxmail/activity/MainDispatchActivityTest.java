package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The program's start on a fresh install: the launcher leads to the account-add screen. The host
 * is the start's (Start.java): native graphics, and the Application created lazily, after the
 * device model is set (the app reads the model once, when its classes load).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainDispatchActivityTest {

    /**
     * The host as the start presents it (Start.java): a supported model, room on /data, the
     * permissions granted, and a network with internet access. Nothing is set up yet: the core's
     * database lives on between the tests of one JVM, so accounts other tests added are removed.
     */
    static Application startHost() throws Exception {
        ShadowBuild.setModel("F-02L");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        AccountInfo[] accounts = MailCoreFacade.getAllAccounts(app);
        for (int i = 0; accounts != null && i < accounts.length; i++) {
            MailCoreFacade.deleteAccount(app, accounts[i].getName());
        }
        // As the account list does when its last account is deleted.
        SettingsStore.setDefaultAccountId(-1L);
        return app;
    }

    /**
     * Launches the launcher and follows the screens it starts until one starts nothing more. The
     * starting guide, shown over the first screen until its Finish, is paged to its Finish as the
     * user does; the screen under it is returned.
     */
    static Activity followFromStart(List<String> screens) throws Exception {
        Class<? extends Activity> screen = MainDispatchActivity.class;
        Intent intent = null;
        Activity activity = null;
        for (int n = 0; screen != null && n < 6; n++) {
            Activity started = (intent == null ? Robolectric.buildActivity(screen)
                    : Robolectric.buildActivity(screen, intent)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            screens.add(started.getClass().getSimpleName());
            for (int page = 0; started instanceof StartingGuideActivity && page < 4; page++) {
                started.findViewById(R.id.start_guiide_next_btn).performClick();
            }
            activity = started instanceof StartingGuideActivity ? activity : started;
            intent = shadowOf(started).getNextStartedActivity();
            screen = intent == null || intent.getComponent() == null ? null
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        return activity;
    }

    @Test
    public void firstStartWithoutAccountOpensAccountAdd() throws Exception {
        startHost();
        List<String> screens = new ArrayList<String>();
        Activity last = followFromStart(screens);
        assertEquals(screens.toString(), AccountAddActivity.class, last.getClass());
        assertEquals("MainDispatchActivity", screens.get(0));
        assertNotNull(last.findViewById(com.belnonex.mobile_phone.nxmail.R.id.account_add_other_btn));
    }

    /** On a fresh install the starting guide shows over the first screen; after its Finish, no more. */
    @Test
    public void startingGuideShowsUntilItsFinish() throws Exception {
        startHost();
        List<String> screens = new ArrayList<String>();
        followFromStart(screens);
        assertEquals("[MainDispatchActivity, StartingGuideActivity, FoldersNavigationGridViewActivity,"
                + " AccountAddActivity]", screens.toString());
        screens.clear();
        followFromStart(screens);
        assertEquals("[MainDispatchActivity, FoldersNavigationGridViewActivity, AccountAddActivity]", screens.toString());
    }
}
