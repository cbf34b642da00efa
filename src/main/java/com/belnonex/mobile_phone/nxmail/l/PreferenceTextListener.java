package com.belnonex.mobile_phone.nxmail.l;

import android.preference.DialogPreference;
import android.text.Editable;

/**
 * callback interface for entering preference text
 */
public interface PreferenceTextListener {
    /**
     * Called with the preference and the text entered for it.
     */
    public void onTextEntered(DialogPreference preference, Editable entered);
}
