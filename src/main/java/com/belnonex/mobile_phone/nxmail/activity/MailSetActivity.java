/*
 * Settings menu screen: builds a preference list in code, one entry per SettingType, all handled
 * by one MailSetPreferenceClickListener. Missing permissions redirect to PermissionSettingActivity
 * in both onCreate and onResume. The action-bar title size follows the orientation on
 * configuration changes.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import lib.ui.common.widget.ListFooterUtil;

/**
 * 設定画面のクラス
 */
public class MailSetActivity extends PreferenceActivity {

    /**
     * Each entry's key is setting.toString(), which the shared click listener can use to tell
     * entries apart. The information entry alone gets set_preference_layout; all others use
     * set_preference.
     */
    private void addSettingPreference(final PreferenceScreen parentPreferenceScreen, final SettingType setting,
        final String title) {
        // 項目を表示するためのPreferenceのインスタンスを生成
        Preference setPref = new Preference(this);
        if (!setting.equals(SettingType.informationSetting)) {
            setPref.setLayoutResource(R.layout.set_preference);
        } else {
            setPref.setLayoutResource(R.layout.set_preference_layout);
        }
        setPref.setKey(setting.toString());
        setPref.setTitle(title);
        // 選択時のリスナーを追加
        setPref.setOnPreferenceClickListener(new MailSetPreferenceClickListener(this));
        parentPreferenceScreen.addPreference(setPref);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, isLandscape);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the layout and list are built when permissions are missing.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent permIntent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(permIntent);
            finish();
            return;
        }
        setContentView(R.layout.fjb_preference_list_content);

        ListFooterUtil.addFooterView(this, getListView(), null);
        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.folder_settings));
        MailUtil.setHomeClickListener(actionBar, new FinishOnClickListener(this));

        // Entries appear in the order they are added below, with information last.
        PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);
        addSettingPreference(rootScreen, SettingType.incomingSetting, getString(R.string.incoming_settings));
        addSettingPreference(rootScreen, SettingType.accountSetting, getString(R.string.account_settings));
        addSettingPreference(rootScreen, SettingType.changeLayoutSetting, getString(R.string.change_layout_settings));
        addSettingPreference(rootScreen, SettingType.markSetting, getString(R.string.mark_settings));
        addSettingPreference(rootScreen, SettingType.displayFolderSetting,
            getString(R.string.display_folder_settings));
        addSettingPreference(rootScreen, SettingType.signatureSetting, getString(R.string.signature_settings));

        MailUtil.isFeatureDisabled();
        addSettingPreference(rootScreen, SettingType.otherSetting, getString(R.string.other_settings));

        addSettingPreference(rootScreen, SettingType.informationSetting, getString(R.string.information_settings));
        setPreferenceScreen(rootScreen);
        MailUtil.clearPreferenceListPadding(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks again on each resume, so permissions withdrawn while away also close this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent permIntent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(permIntent);
            finish();
        }
    }

}
