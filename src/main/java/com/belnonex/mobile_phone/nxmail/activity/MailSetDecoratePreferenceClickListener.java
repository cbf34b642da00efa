/*
 * Handles clicks on the illumination preference. It reads the checkbox state, updates the title,
 * enables the color preference to match and stores the setting for the current mail id.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.preference.Preference;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;

class MailSetDecoratePreferenceClickListener implements Preference.OnPreferenceClickListener {

  final MailSetDecoratePreferenceActivity activity;

  MailSetDecoratePreferenceClickListener(MailSetDecoratePreferenceActivity activity) {
    this.activity = activity;
  }

  @Override // android.preference.Preference.OnPreferenceClickListener
  public boolean onPreferenceClick(Preference preference) {
    if (preference.getKey().equals(this.activity.getString(R.string.illumination))) {
      boolean isEnabled = this.activity.illuminationPreference.isChecked();
      // The title is the base title followed by the on text or the off text.
      this.activity.illuminationPreference.setTitle(this.activity.illuminationTitle + (isEnabled ? this.activity.illuminationOnText : this.activity.illuminationOffText));
      this.activity.colorPreference.setEnabled(isEnabled);
      SettingsStore.setIlluminationEnabled(this.activity.mailId, isEnabled);
      return true;
    }
    // Any other preference key returns false, leaving the click unhandled here.
    return false;
  }
}
