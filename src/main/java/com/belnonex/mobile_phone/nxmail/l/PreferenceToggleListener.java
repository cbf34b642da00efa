package com.belnonex.mobile_phone.nxmail.l;

import android.preference.DialogPreference;

/**
 * callback interface for toggling preference
 */
public interface PreferenceToggleListener {
    /**
     * Called with the preference and its new checked state.
     */
    public void onPreferenceToggled(DialogPreference preference, boolean isChecked);
}
