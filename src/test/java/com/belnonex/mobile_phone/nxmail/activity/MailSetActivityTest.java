package com.belnonex.mobile_phone.nxmail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The settings menu opens each settings screen; a choice made there is held by SettingsStore.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MailSetActivityTest {

    private FujitsuMailApp app;

    @Before
    public void setUp() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        app = (FujitsuMailApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void receiveIntervalChosenInIncomingSettingsIsStored() {
        MailRecievePreferenceActivity activity = openFromMenu(SettingType.incomingSetting);
        click(activity, "receive_interval");
        // "Every hour" (60 minutes) in account_set_interval_entries.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, SettingsStore.getAutomaticReceivingInterval(-1));
        assertTrue(SettingsStore.getAutomaticReceiving(-1));
        assertEquals("Every hour", activity.findPreference("receive_interval").getSummary().toString());
    }

    @Test
    public void markCountAndMarkFolderDisplayAreStored() {
        MailMarkSetActivity marks = openFromMenu(SettingType.markSetting);
        click(marks, "mark_set_icon_number");
        // Robolectric's showDialog always calls onCreateDialog(int), which this screen leaves to Activity;
        // the device calls onCreateDialog(int, Bundle), so the test builds and shows the dialog that way.
        marks.onCreateDialog(0, null).show();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SettingsStore.getMarkCount());

        // The folder display screen now lists the two mark folders after the protected and unsorted ones.
        MailSetPreferenceActivity display = openFromMenu(SettingType.displayFolderSetting);
        assertEquals(4, display.getPreferenceScreen().getPreferenceCount());
        boolean before = SettingsStore.getMark2FolderDisplay();
        click(display, FolderKind.mark2Folder.toString());
        assertEquals(!before, ((CheckBoxPreference) display.findPreference(FolderKind.mark2Folder.toString())).isChecked());
        assertEquals(!before, SettingsStore.getMark2FolderDisplay());
        boolean unsorted = SettingsStore.getUnloginFolderDisplay();
        click(display, FolderKind.unSortedFolder.toString());
        assertEquals(!unsorted, SettingsStore.getUnloginFolderDisplay());
    }

    @Test
    public void illuminationAndColourAreStored() {
        // Nothing in the menus starts the decoration screen; it is opened as its manifest entry allows.
        MailSetDecoratePreferenceActivity activity = Robolectric.buildActivity(MailSetDecoratePreferenceActivity.class,
                new Intent(app, MailSetDecoratePreferenceActivity.class)).setup().get();
        boolean before = SettingsStore.getIlluminationEnabled(-1);
        click(activity, app.getString(R.string.illumination));
        assertEquals(!before, SettingsStore.getIlluminationEnabled(-1));
        if (before) {
            click(activity, app.getString(R.string.illumination));
        }
        assertTrue(SettingsStore.getIlluminationEnabled(-1));

        click(activity, app.getString(R.string.maildetail_setting_color_Str));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        String[] values = app.getResources().getStringArray(R.array.illumination_color_list_values);
        assertEquals((int) Long.parseLong(values[1], 16), SettingsStore.getIlluminationColor(-1));
        assertEquals(app.getResources().getStringArray(R.array.illumination_color_list_entries)[1],
                activity.colorPreference.getSummary().toString());
    }

    @Test
    public void trashAutoDeleteDaysAreStoredOnBack() {
        // The folder grid's trash menu item opens the trash setting screen.
        MailGarbageSetActivity activity = Robolectric.buildActivity(MailGarbageSetActivity.class,
                new Intent(app, MailGarbageSetActivity.class)).setup().get();
        if (!activity.autoClearCheckBox.isChecked()) {
            activity.findViewById(R.id.check_RL).performClick();
        }
        android.widget.NumberPicker picker = activity.findViewById(R.id.mail_garbage_delete_NP);
        picker.setValue(7);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsStore.getDustAutoClean());
        assertEquals(7, SettingsStore.getDustAutomaticDeleteInterval());
        assertTrue(activity.isFinishing());

        // Unchecked: the switch-off is stored and the screen closes.
        MailGarbageSetActivity again = Robolectric.buildActivity(MailGarbageSetActivity.class,
                new Intent(app, MailGarbageSetActivity.class)).setup().get();
        assertTrue(again.autoClearCheckBox.isChecked());
        again.findViewById(R.id.check_RL).performClick();
        again.onBackPressed();
        assertFalse(SettingsStore.getDustAutoClean());
        assertTrue(again.isFinishing());
    }

    /** A trash setting changed and kept through a screen rotation is still stored on back. */
    @Test
    public void trashSettingChangedBeforeRotationIsStoredOnBack() {
        SettingsStore.setDustAutoClean(false);
        org.robolectric.android.controller.ActivityController<MailGarbageSetActivity> controller =
                Robolectric.buildActivity(MailGarbageSetActivity.class,
                        new Intent(app, MailGarbageSetActivity.class)).setup();
        MailGarbageSetActivity activity = controller.get();
        activity.findViewById(R.id.check_RL).performClick();
        ((android.widget.NumberPicker) activity.findViewById(R.id.mail_garbage_delete_NP)).setValue(7);
        MailGarbageSetActivity rotated = controller.recreate().get();
        assertTrue(rotated.autoClearCheckBox.isChecked());
        rotated.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsStore.getDustAutoClean());
        assertEquals(7, SettingsStore.getDustAutomaticDeleteInterval());
        assertTrue(rotated.isFinishing());
    }

    /**
     * The other settings' backup location: the internal Download folder is offered and, once confirmed,
     * stored as the backup path (the path the home's SD card copy and the detail's export write to).
     */
    @Test
    public void backupLocationChosenInOtherSettingsIsStored() throws Exception {
        MailOtherSetPreferenceActivity other = openFromMenu(SettingType.otherSetting);
        String key = app.getString(R.string.mail_other_set_backup_Str);
        click(other, key);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String internal = Environment.getExternalStorageDirectory() + "/Download/nxmail_backup/mail";
        assertEquals(internal, SettingsStore.getBackupFileStoragePath());
        assertTrue(new java.io.File(internal).isDirectory());
        assertEquals(internal, other.findPreference(key).getSummary().toString());

        // With a removable card the same click opens the card chooser (the host has no second volume,
        // so it is opened with the extras the click gives it); its internal storage button keeps the
        // Download folder and hands the path back to the settings, which store it.
        SettingsStore.setBackupFileStoragePath("/elsewhere/mail");
        Intent chooser = new Intent(other, SDcardChoseActivity.class).putExtra("choose_files", R.string.mail_other_set_backup_Str)
                .putExtra("selection_mode", 1).putExtra("rootpath", internal);
        SDcardChoseActivity sd = Robolectric.buildActivity(SDcardChoseActivity.class, chooser).setup().get();
        assertFalse(sd.findViewById(R.id.secondary_sdcard_btn).isEnabled());
        sd.findViewById(R.id.primary_sdcard_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sd.isFinishing());
        other.onActivityResult(2, shadowOf(sd).getResultCode(), shadowOf(sd).getResultIntent());
        assertEquals(internal, SettingsStore.getBackupFileStoragePath());
        assertFalse(app.getSharedPreferences("is_sdcard_choose", 0).getBoolean("isSDCardChoose", true));
    }

    /** Opens the settings menu, clicks the item of the given type and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromMenu(SettingType type) {
        MailSetActivity menu = Robolectric.buildActivity(MailSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailSetActivity.class)).setup().get();
        click(menu, type.toString());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull(type.toString(), next);
        try {
            Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the row of the given preference as the list does. */
    static void click(PreferenceActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        android.widget.ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) item).getKey())) {
                screen.onItemClick(activity.getListView(), null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }
}
