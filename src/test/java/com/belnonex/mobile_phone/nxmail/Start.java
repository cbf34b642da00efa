package com.belnonex.mobile_phone.nxmail;

import com.belnonex.mobile_phone.nxmail.service.ResultCommunicationService;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

/**
 * The program's start, not a test: Robolectric is the Android host, and this class does the host's
 * part only. It presents the device as one of the models the app accepts (before any app class
 * loads: the Application is created lazily, on the first launch), launches the launcher activity,
 * follows each activity the app starts, prints each screen's class and visible texts, and writes a
 * PNG of each screen under the build dir's screens/ (target/screens/). Run it with
 * `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    /** A device model that DeviceModelChecks.isModelGroupTwo accepts. */
    static final String MODEL = "F-02L";

    /** How many screens to follow at most. */
    private static final int MAX_SCREENS = 12;

    public static void main(String[] args) {
        // As surefire's argLine does for the tests.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The pictures go to the build dir (-Dbuild.dir, target/ by default): the parent of test-classes.
        try {
            System.setProperty("start.screens", new File(Start.class.getProtectionDomain().getCodeSource()
                    .getLocation().toURI()).getParentFile() + "/screens");
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @org.junit.Test
    public void start() throws Exception {
        ShadowBuild.setModel(MODEL);
        // The data partition has room (Robolectric reports 0 free bytes otherwise).
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(),
                100000, 100000, 100000);
        // The user grants the runtime permissions the app's manifest asks for.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        hostTheApp(app);
        Intent intent = null;
        Class<? extends Activity> screen = com.belnonex.mobile_phone.nxmail.activity.MainDispatchActivity.class;
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        for (int n = 1; screen != null && n <= MAX_SCREENS; n++) {
            Activity activity = (intent == null ? Robolectric.buildActivity(screen)
                    : Robolectric.buildActivity(screen, intent)).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("== screen " + n + ": " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView().getRootView();
            printTexts(root);
            writePng(root, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
            screen = null;
            if (intent != null && intent.getComponent() != null) {
                System.out.println("   starts " + intent.getComponent().getClassName());
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            }
        }
    }

    /**
     * What Android does for an installed app: its content providers and the device's are created,
     * its bound service answers the app's own bindService, and the active network reaches the
     * internet.
     */
    public static void hostTheApp(android.app.Application app) throws Exception {
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Class<?> type = Class.forName(provider.name);
            if (type.getName().startsWith(app.getPackageName().replace(".nxmail", ""))) {
                Robolectric.setupContentProvider(type.asSubclass(android.content.ContentProvider.class),
                        provider.authority.split(";")[0]);
            }
        }
        // The device's own providers the app reads (stand-ins from stubs/).
        Robolectric.setupContentProvider(host.provider.SmsProviderStandIn.class, "sms");
        Robolectric.setupContentProvider(host.provider.ContactsProviderStandIn.class, "com.android.contacts");
        Robolectric.setupContentProvider(host.provider.PrivacySettingsProviderStandIn.class,
                host.provider.PrivacySettingsProviderStandIn.AUTHORITY);
        Intent bind = new Intent(com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication.class.getName())
                .setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new android.content.ComponentName(app, ResultCommunicationService.class),
                Robolectric.setupService(ResultCommunicationService.class).onBind(bind));
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("   \"" + text + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }
}
