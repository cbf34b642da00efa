/*
 * Screen for the mail illumination settings, loaded from XML: an on/off checkbox whose title shows
 * its state and a colour list enabled only while the light is on. Both read and write
 * SettingsStore with mailId −1. The colour is stored as an int and matched to list values as a hex
 * string. The colour item is disabled while its dialog is open, then re-enabled in
 * onPreferenceToggled, which saves only a confirmed choice.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.l.PreferenceToggleListener;
import com.belnonex.mobile_phone.nxmail.preference.MailCheckBoxPreference;
import com.belnonex.mobile_phone.nxmail.preference.MailListPreference;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

/**
 * 設定のデコレーション項目の画面操作処理クラス。
 */
public class MailSetDecoratePreferenceActivity extends PreferenceActivity implements
    Preference.OnPreferenceClickListener, PreferenceToggleListener {

    MailCheckBoxPreference illuminationPreference = null;

    MailListPreference colorPreference = null;

    String illuminationTitle = null;

    String illuminationOnText = null;

    String illuminationOffText = null;

    /**
     * Passed as the id to every SettingsStore call in this screen; onCreate sets it to −1 again.
     */
    long mailId = -1;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, isLandscape);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fjb_preference_list_content);
        addPreferencesFromResource(R.xml.maildetail_setting_decorate);
        MailUtil.clearPreferenceListPadding(this);

        mailId = -1;

        // 光るチェックボックスの表示
        illuminationTitle = getString(R.string.illumination);
        illuminationOnText = getString(R.string.illumination_on);
        illuminationOffText = getString(R.string.illumination_off);

        MailSetDecoratePreferenceClickListener clickListener = new MailSetDecoratePreferenceClickListener(this);

        // Both lookups use string resources as keys, so they must match the keys in
        // maildetail_setting_decorate.
        illuminationPreference = (MailCheckBoxPreference)findPreference(getString(R.string.illumination));
        colorPreference = (MailListPreference)findPreference(getString(R.string.maildetail_setting_color_Str));

        // LedOn設定
        illuminationPreference.setChecked(SettingsStore.getIlluminationEnabled(mailId));
        // Read back from the checkbox and used for the title suffix and the colour item's enabled
        // state.
        boolean isLedOn = illuminationPreference.isChecked();
        // Title is the base text followed directly by the on or off text.
        StringBuilder ledTitle = new StringBuilder();
        ledTitle.append(illuminationTitle);
        ledTitle.append(isLedOn ? illuminationOnText : illuminationOffText);
        illuminationPreference.setTitle(ledTitle.toString());

        // 光色の表示
        int lightColorIndex = SettingsStore.getIlluminationColor(mailId);
        // Stored int 0xff0000 becomes "ff0000", which must equal a list entry value. If nothing
        // matches, ListPreference.getEntry returns null and the summary is cleared.
        String strColorName = Integer.toHexString(lightColorIndex);
        colorPreference.setValue(strColorName);
        colorPreference.setSummary(colorPreference.getEntry());
        colorPreference.setEnabled(isLedOn);

        // リスナーにセット
        illuminationPreference.setOnPreferenceClickListener(clickListener);
        colorPreference.setOnPreferenceClickListener(this);
        colorPreference.setCloseListener(this);

        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.maildetail_setting_decorate_title));
        MailUtil.setHomeClickListener(actionBar, new FinishClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false lets the normal click handling open the colour dialog.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // 色選択項目を押したら、ダイアログを閉じるまで選択不可にする
        colorPreference.setEnabled(false);
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // 色idにそって色nameと色indexを刷新
    @Override
    public void onPreferenceToggled(final DialogPreference preference, final boolean positiveResult) {
        // 色選択項目を選択可能に戻す
        colorPreference.setEnabled(true);
        // A cancelled dialog saves nothing, but the item was already re-enabled above.
        if (!positiveResult) {
            return;
        }

        ListPreference listPreference = (ListPreference)preference;
        String strIndex = listPreference.getValue();

        CharSequence charSequence = listPreference.getEntry();
        String colorName = charSequence.toString();

        colorPreference.setSummary(colorName);
        // Parsed as a long and then cast, so values above 7fffffff still fit. For example,
        // "ff000000" becomes 4278190080, which casts to −16777216, where Integer.parseInt would
        // throw.
        int colorIndex = (int)Long.parseLong(strIndex, 16);
        SettingsStore.setIlluminationColor(mailId, colorIndex);
    }

}
