package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.EditText;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.Timer;
import java.util.TimerTask;

import android.app.AlertDialog;
import lib.ui.common.widget.ListFooterUtil;

/**
 * 受信設定画面。自動受信間隔、着信音の鳴動時間、着信音、バイブレーション、イルミネーションを設定する。
 * The settings are the common ones, stored under account -1.
 */
public class MailRecievePreferenceActivity extends PreferenceActivity implements
    Preference.OnPreferenceClickListener {

    /** 鳴動時間の方式選択ダイアログ */
    static final int DIALOG_RING_MODE = 0;
    /** 鳴動秒数入力ダイアログ */
    static final int DIALOG_RING_SECONDS = 1;
    /** 自動受信間隔ダイアログ */
    static final int DIALOG_INTERVAL = 2;
    /** バイブレーションダイアログ */
    static final int DIALOG_VIBRATION = 3;
    /** イルミネーションダイアログ */
    static final int DIALOG_ILLUMINATION = 4;

    private static final int REQUEST_RINGTONE = 1;

    private static final String KEY_INTERVAL = "receive_interval";
    private static final String KEY_RING_MODE = "receive_ring_mode";
    private static final String KEY_RINGTONE = "receive_ringtone";
    private static final String KEY_VIBRATION = "receive_vibration";
    private static final String KEY_ILLUMINATION = "receive_illumination";

    long accountId = -1L;

    /** 各ダイアログで選択中の項目 */
    int selectedIndex = 0;

    int vibrationMode = 0;

    Vibrator vibrator = null;

    /** バイブレーション選択ダイアログ */
    Dialog dialog = null;

    ProgressDialog progressDialog = null;

    TimerTask pendingTask = null;

    Timer refreshTimer = null;

    private EditText ringSecondsEdit = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), isLandscape);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.fjb_preference_list_content);
        ListFooterUtil.addFooterView(this, getListView(), null);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        addItem(screen, KEY_INTERVAL, R.string.receive_interval_title);
        addItem(screen, KEY_RING_MODE, R.string.receive_ring_time_title);
        addItem(screen, KEY_RINGTONE, R.string.receive_ringtone_title);
        addItem(screen, KEY_VIBRATION, R.string.receive_vibration_title);
        addItem(screen, KEY_ILLUMINATION, R.string.illumination);
        setPreferenceScreen(screen);
        MailUtil.clearPreferenceListPadding(this);
        refreshPreferences();

        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.incoming_settings));
        MailUtil.setHomeClickListener(actionBar, new FinishClickListener3(this));
    }

    private void addItem(PreferenceScreen screen, String key, int titleId) {
        Preference pref = new Preference(this);
        pref.setLayoutResource(R.layout.preference);
        pref.setKey(key);
        pref.setTitle(titleId);
        pref.setOnPreferenceClickListener(this);
        screen.addPreference(pref);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (KEY_INTERVAL.equals(key)) {
            showDialog(DIALOG_INTERVAL);
        } else if (KEY_RING_MODE.equals(key)) {
            showDialog(DIALOG_RING_MODE);
        } else if (KEY_RINGTONE.equals(key)) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            String uri = SettingsStore.getRingtoneUri(accountId);
            if (uri != null && uri.length() > 0) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri));
            }
            startActivityForResult(intent, REQUEST_RINGTONE);
        } else if (KEY_VIBRATION.equals(key)) {
            showDialog(DIALOG_VIBRATION);
        } else if (KEY_ILLUMINATION.equals(key)) {
            showDialog(DIALOG_ILLUMINATION);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RINGTONE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            SettingsStore.setRingtoneUri(accountId, uri == null ? "" : uri.toString());
            refreshPreferences();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        switch (id) {
        case DIALOG_RING_MODE:
            // "1": 着信音の長さ、"2": 指定秒数
            selectedIndex = "2".equals(SettingsStore.getTimeCallNotification()) ? 1 : 0;
            builder.setTitle(R.string.receive_ring_time_title);
            builder.setSingleChoiceItems(R.array.receive_ring_mode, selectedIndex,
                new ReceiveModeClickListener(this));
            builder.setNegativeButton(R.string.cancel, new MailReceivePreferenceCancelListener(this));
            break;
        case DIALOG_RING_SECONDS:
            ringSecondsEdit = new EditText(this);
            ringSecondsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            ringSecondsEdit.setText(String.valueOf(SettingsStore.getRingtoneDuration(accountId)));
            builder.setTitle(R.string.receive_ring_time_title);
            builder.setView(ringSecondsEdit);
            builder.setPositiveButton(R.string.ok, new ReceiveIntervalConfirmListener(this));
            builder.setNegativeButton(R.string.cancel, new MailReceivePreferenceCancelListener(this));
            break;
        case DIALOG_INTERVAL:
            selectedIndex = indexOfInterval(SettingsStore.getAutomaticReceivingInterval(accountId));
            builder.setTitle(R.string.receive_interval_title);
            builder.setSingleChoiceItems(R.array.account_set_interval_entries, selectedIndex,
                new MailReceivePreferenceClickListener(this));
            builder.setNegativeButton(R.string.cancel, new MailReceivePreferenceCancelListener(this));
            break;
        case DIALOG_VIBRATION:
            vibrationMode = SettingsStore.getVibrationMode(accountId);
            builder.setTitle(R.string.receive_vibration_title);
            builder.setSingleChoiceItems(R.array.mail_set_shake_arr, vibrationMode,
                new VibrateOnClickListener(this));
            builder.setPositiveButton(R.string.ok, new ReceivePreferenceClickListener(this));
            builder.setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this));
            dialog = builder.create();
            dialog.setOnDismissListener(new DialogDismissRemoveListener(this, id));
            return dialog;
        case DIALOG_ILLUMINATION:
            selectedIndex = SettingsStore.getIlluminationEnabled(accountId)
                ? colorIndexOf(SettingsStore.getIlluminationColor(accountId)) : 0;
            builder.setTitle(R.string.illumination);
            builder.setSingleChoiceItems(illuminationItems(), selectedIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        selectedIndex = which;
                    }
                });
            builder.setPositiveButton(R.string.ok, new MailReceivePreferenceDialogListener(this));
            builder.setNegativeButton(R.string.cancel, new ReceivePreferenceDialogListener(this));
            break;
        default:
            return null;
        }
        Dialog created = builder.create();
        created.setOnDismissListener(new DialogDismissRemoveListener(this, id));
        return created;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
        }
    }

    @Override
    protected void onStop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    /** 自動受信間隔の選択位置から間隔(分)を求める. */
    int calcSyncMode(int index) {
        String[] values = getResources().getStringArray(R.array.account_set_interval_values);
        return Integer.parseInt(values[index]);
    }

    /** 自動受信間隔を保存する. 0 turns automatic receiving off. */
    void setSyncMode(int interval) {
        SettingsStore.setAutomaticReceiving(accountId, interval > 0);
        SettingsStore.setAutomaticReceivingInterval(accountId, interval);
        removeDialog(DIALOG_INTERVAL);
        refreshPreferences();
    }

    /** 選択位置0は「なし」、以降は光色の一覧の順. */
    int getColorValFromIndex(int index) {
        if (index <= 0) {
            return SettingsStore.getIlluminationColor(accountId);
        }
        String[] values = getResources().getStringArray(R.array.illumination_color_list_values);
        return (int) Long.parseLong(values[index - 1], 16);
    }

    String getRingtoneDurationText() {
        return ringSecondsEdit == null ? null : ringSecondsEdit.getText().toString().trim();
    }

    void onTimerExpired() {
        runOnUiThread(new Runnable() {
            public void run() {
                refreshPreferences();
            }
        });
    }

    /** 各項目の概要を保存値から更新する. */
    void refreshPreferences() {
        if (vibrator != null) {
            // 試し振動はダイアログを閉じたら止める
            vibrator.cancel();
        }
        Preference pref = findPreference(KEY_INTERVAL);
        if (pref == null) {
            return;
        }
        String[] intervalNames = getResources().getStringArray(R.array.account_set_interval_entries);
        pref.setSummary(intervalNames[indexOfInterval(SettingsStore.getAutomaticReceivingInterval(accountId))]);

        String[] ringModes = getResources().getStringArray(R.array.receive_ring_mode);
        if ("2".equals(SettingsStore.getTimeCallNotification())) {
            findPreference(KEY_RING_MODE).setSummary(SettingsStore.getRingtoneDuration(accountId)
                + getString(R.string.ringtone_set_second));
        } else {
            findPreference(KEY_RING_MODE).setSummary(ringModes[0]);
        }

        String uri = SettingsStore.getRingtoneUri(accountId);
        String ringtoneName = getString(R.string.receive_ringtone_silent);
        if (uri != null && uri.length() > 0) {
            android.media.Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(uri));
            if (ringtone != null) {
                ringtoneName = ringtone.getTitle(this);
            }
        }
        findPreference(KEY_RINGTONE).setSummary(ringtoneName);

        String[] shakes = getResources().getStringArray(R.array.mail_set_shake_arr);
        int mode = SettingsStore.getVibrationMode(accountId);
        findPreference(KEY_VIBRATION).setSummary(mode >= 0 && mode < shakes.length ? shakes[mode] : "");

        String[] colors = illuminationItems();
        int colorIndex = SettingsStore.getIlluminationEnabled(accountId)
            ? colorIndexOf(SettingsStore.getIlluminationColor(accountId)) : 0;
        findPreference(KEY_ILLUMINATION).setSummary(colors[colorIndex]);
    }

    private int indexOfInterval(int interval) {
        String[] values = getResources().getStringArray(R.array.account_set_interval_values);
        for (int i = 0; i < values.length; i++) {
            if (Integer.parseInt(values[i]) == interval) {
                return i;
            }
        }
        return 0;
    }

    private String[] illuminationItems() {
        String[] names = getResources().getStringArray(R.array.illumination_color_list_entries);
        String[] items = new String[names.length + 1];
        items[0] = getString(R.string.illumination_none);
        System.arraycopy(names, 0, items, 1, names.length);
        return items;
    }

    private int colorIndexOf(int color) {
        String[] values = getResources().getStringArray(R.array.illumination_color_list_values);
        String hex = Integer.toHexString(color);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(hex)) {
                return i + 1;
            }
        }
        return 0;
    }
}
