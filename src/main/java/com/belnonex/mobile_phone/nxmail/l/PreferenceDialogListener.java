package com.belnonex.mobile_phone.nxmail.l;

import android.app.AlertDialog;
import android.preference.DialogPreference;

/**
 * callback interface for building preference dialog
 */
public interface PreferenceDialogListener {
    /**
     * Called with the builder so the preference's dialog can be customised.
     */
    public void onBuildDialog(DialogPreference preference, AlertDialog.Builder builder);
}
