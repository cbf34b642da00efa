/*
 * Applies a chosen sending character code: stores the index, closes the dialog, shows the matching
 * label as the summary and saves the index.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;

import com.belnonex.mobile_phone.nxmail.R;

class CharacterCodeClickListener implements DialogInterface.OnClickListener {

    final AccountSetPreferenceActivity activity;

    CharacterCodeClickListener(AccountSetPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.intervalIndex = which;
        dialog.dismiss();

        // which is used directly as an index into send_character_code, so the choice list must
        // match that array in length and order.
        activity.sendingCodePreference.setSummary(activity.getResources().getStringArray(R.array.send_character_code)[activity.intervalIndex]);

        AccountSetPreferenceActivity.saveSendingCharacterCode(activity, activity.intervalIndex);
    }
}
