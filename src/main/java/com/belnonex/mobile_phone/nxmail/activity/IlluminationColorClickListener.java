/*
 * Saves the illumination colour chosen in the account settings dialog and updates the preference
 * summary to the label of the matching entry.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.preference.Preference;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;

class IlluminationColorClickListener implements DialogInterface.OnClickListener {
    final AccountSetPreferenceActivity activity;

    IlluminationColorClickListener(
            final AccountSetPreferenceActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        // 先頭項目の場合はイルミネーションを無効にする
        if (this.activity.illuminationColorIndex == 0) {
            SettingsStore.setIlluminationEnabled(this.activity.accountId, false);
        } else {
            SettingsStore.setIlluminationEnabled(this.activity.accountId, true);
        }

        SettingsStore.setIlluminationColor(this.activity.accountId,
                AccountSetPreferenceActivity.getIlluminationColorValue(this.activity, this.activity.illuminationColorIndex));
        Preference preference = this.activity.decoratePreference;
        // The same index selects the summary text, so it must lie within the range of the entries
        // array.
        preference.setSummary(this.activity.getResources().getStringArray(R.array.illumination_color_list_entries)[this.activity.illuminationColorIndex]);
    }
}
