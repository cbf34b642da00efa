/*
 * Applies a mark count chosen in a list dialog and closes the dialog.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;

class MarkNumberClickListener implements DialogInterface.OnClickListener {

    private final MailMarkSetActivity activity;

    MarkNumberClickListener(final MailMarkSetActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which indexes the mark_number array for the summary text. The same index goes to
        // applyMarkCount and SettingsStore.setMarkCount, so the list order and the stored counts
        // must match.
        activity.iconNumberPreference.setSummary(activity.getResources().
                getStringArray(R.array.mark_number)[which]);
        activity.applyMarkCount(which);
        SettingsStore.setMarkCount(which);
        dialog.dismiss();
    }
}
